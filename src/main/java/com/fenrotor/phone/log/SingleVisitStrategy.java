/*
 * Keeps just the most recently started Visitor and runs it synchronously, returning the result of
 * its start(). clear cancels that visitor, and isExists matches a tag against it.
 */
package com.fenrotor.phone.log;

import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.core.visit.Visitor;

public class SingleVisitStrategy implements VisitStrategy {

    private Visitor visitor = null;

    @Override
    public VisitResult startVisitor(Visitor visitor) {
        // Overwrites any earlier visitor without cancelling it, so only the newest one can be
        // reached by clear and isExists afterwards.
        this.visitor = visitor;
        return visitor.start();
    }

    @Override
    public void stopVisitor(Object tag) {

    }
    
    @Override
    public void clear() {
        // Does nothing before startVisitor has run at least once.
        if (visitor != null) visitor.cancel();
    }

    @Override
    public boolean isExists(Object tag) {
        return visitor != null?visitor.getTag().equals(tag):false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isDestroy() {
        return true;
    }

}
