/*
 * Checks, through SortDataParser, three outcomes of the shared JSON envelope: a one-element array
 * whose object becomes SortData, an object with stateCode and message that is thrown as
 * U17ServerFail carrying both, and an empty array rejected with JSONException.
 */
package com.fenrotor.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.phone.model.SortData;
import com.fenrotor.phone.parser.SortDataParser;

import org.json.JSONException;
import org.junit.Test;

/** The envelope every parser reads: [payload] on success, {"stateCode":..,"message":..} on failure. */
public class BaseJsonParserTest extends com.fenrotor.phone.AppTestBase {

    @Test
    public void payloadFailureAndEmptyEnvelope() throws Exception {
        SortDataParser parser = new SortDataParser();
        // Only version and the first item's sortId are checked; the other fields just have to
        // parse.
        SortData data = (SortData) parser.parser("[{\"version\":2,\"items\":[{\"id\":1,\"sortId\":7,\"sortName\":\"热血\","
                + "\"cover\":\"c\",\"icon\":\"i\",\"iconSortName\":\"热\",\"comicNum\":6}]}]");
        assertEquals(2, data.getVersion());
        assertEquals(7, data.getSortItems().get(0).getSortId());
        try {
            // A failure object is not turned into data; it becomes an exception whose code and
            // message come from the JSON.
            parser.parser("{\"stateCode\":-30001,\"message\":\"没有数据\"}");
            fail();
        } catch (U17ServerFail e) {
            assertEquals(-30001, e.code);
            assertEquals("没有数据", e.getMessage());
        }
        try {
            // An array with no payload object must fail with JSONException instead of returning a
            // result.
            parser.parser("[]");
            fail();
        } catch (JSONException expected) {
        }
    }
}
