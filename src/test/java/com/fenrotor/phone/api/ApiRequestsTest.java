/*
 * Calls the app's request helpers directly and checks what reaches an Answer listener: a parsed
 * model on success, or an error code for a 404, for HTML where JSON was expected, and for the
 * server's failure envelope. Each wait polls through waitFor, which idles the main looper where
 * the listener is called, until a result or a code is set. The third test repeats the 404 case
 * three times and then needs an ordinary fetch to still succeed.
 */
package com.fenrotor.phone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.visit.BaseNetVisitor;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.SortData;
import com.fenrotor.phone.parser.SortDataParser;

import org.junit.Test;

/** The app's visitors fetch from the server stand-in on a worker thread and answer on the main looper. */
public class ApiRequestsTest extends AppTestBase {

    /** Records what the visitor hands to its listener. */
    static class Answer<T> implements Visitor.SimpleVisitorListener<T> {
        /**
         * These are volatile so that the polling in waitFor sees a write from any thread. code
         * stays null until onError runs, which is how a failure is told apart from a request that
         * is still pending.
         */
        volatile T result;
        volatile Integer code;
        Object tag;

        @Override
        public void onCompelete(Object tag, T result) {
            this.tag = tag;
            this.result = result;
        }

        @Override
        public void onError(Object tag, int errorCode, String errorMessage) {
            this.tag = tag;
            code = errorCode;
        }
    }

    @Test
    public void sortListArrivesAsModel() throws Exception {
        final Answer<SortData> a = new Answer<>();
        ApiRequests.requestSortList(a, U17Comic.getInstance(), true, 0, false);
        waitFor(() -> a.result != null);
        assertEquals(1, a.result.getVersion());
        assertEquals("热血", a.result.getSortItems().get(0).getSortName());
        assertEquals("悬疑", a.result.getSortItems().get(3).getSortName());
        // The tag is the request's full URL: base URL, then path, then query.
        assertTrue(((String) a.tag).startsWith(UserPreferences.baseUrl + "sort/list?"));
    }

    @Test
    public void badAnswersGiveErrorCodes() throws Exception {
        // HTTP 404 from the server
        assertEquals(BaseNetVisitor.NETVISITOR_ERROR_SERVER, errorOf(new SortDataParser(), "no/such/path"));
        // an HTML page where JSON is expected
        assertEquals(BaseNetVisitor.NETVISITOR_ERROR_DATAPARSER, errorOf(new SortDataParser(), "wap/page"));
        // the server's failure envelope: posting a comment without a login key
        final Answer<Object> a = new Answer<>();
        // The raw cast lets an Answer<Object> fill the listener type that submitComment expects.
        // Only code is read afterwards.
        ApiRequests.submitComment((Visitor.SimpleVisitorListener) a, U17Comic.getInstance(), "好看", 1011);
        waitFor(() -> a.code != null);
        assertEquals(-20602, (int) a.code);
    }

    @Test
    public void errorAnswersDoNotHoldOnToConnections() throws Exception {
        for (int i = 0; i < 3; i++) {
            assertEquals(BaseNetVisitor.NETVISITOR_ERROR_SERVER, errorOf(new SortDataParser(), "no/such/path"));
        }
        // Reuses the success test to show that after three error answers the same helper still
        // delivers a model.
        sortListArrivesAsModel();
    }

    /**
     * Sends one request to base URL plus path, with retry count 1 and the given parser, and
     * returns the error code. If a result arrives instead, unboxing the null code throws a
     * NullPointerException and the test fails.
     */
    private static int errorOf(BaseJsonParser<?> parser, String path) throws Exception {
        final Answer<Object> a = new Answer<>();
        ApiRequests.visitWithRetryTime(a, parser, true, false, null, true, true, U17Comic.getInstance(),
                UserPreferences.baseUrl + path, 1, null);
        waitFor(() -> a.code != null || a.result != null);
        return a.code;
    }
}
