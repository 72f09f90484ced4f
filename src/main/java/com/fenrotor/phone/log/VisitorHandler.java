/*
 * Delivers visitor outcomes to their listeners on the handler's thread. Each message carries the
 * visitor in obj and its kind in what, with numbers or text in the data Bundle. Complete and error
 * messages clear the visitor's listener after notifying it, so later messages for that visitor are
 * dropped, while progress messages leave the listener in place.
 */
package com.fenrotor.phone.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.Visitor;

class VisitorHandler extends Handler {
    final AsyncVisitorStrategy strategy;
    
    VisitorHandler(AsyncVisitorStrategy strategy) {
        this.strategy = strategy;
    }
    
    public boolean isActivityAlive(Context context){
    	// Casts the context, so a Context that is not an Activity throws ClassCastException; null
    	// returns false.
    	Activity act = (Activity) context;
    	return act != null && !act.isFinishing();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void handleMessage(Message msg) {
        Object result;
        BaseVisitor<Object> visitor;
        Bundle bundle = msg.getData();
        visitor = (BaseVisitor<Object>) msg.obj;
        Visitor.SimpleVisitorListener listener = visitor.getListener();
        // Nothing is delivered when the listener is null, the visitor is cancelled, or it has no
        // app context.
        if(listener != null && !visitor.isCancel() && visitor.getAppContext() != null){
        	switch (msg.what) {
        	case AsyncVisitorStrategy.MSG_COMPLETE:
        		result = visitor.result;
        		// A completion with a null result is reported as error code -1 with "execute
        		// error".
        		if(result == null){
        			listener.onError(visitor.getTag(), -1, "execute error");
        			visitor.setVisitorListener(null);
        		}else{
        			try {
        				listener.onCompelete(visitor.getTag(), result);
        			} catch (Exception e) {
        				if(AsyncVisitorStrategy.DEBUG)
        					e.printStackTrace();
        			}finally{
        				visitor.setVisitorListener(null);
        			}
        		}
        		break;
        	case AsyncVisitorStrategy.MSG_PROGRESS:
        		// Progress is delivered only to listeners that support progress updates.
        		if (listener instanceof Visitor.NormalVisitorListener){
        			// A missing key reads as 0.
        			long curByteNum = bundle.getLong("curByteNum");
        			long totalByteNum = bundle.getLong("totalByteNum");
        			Visitor.NormalVisitorListener listner2 = (Visitor.NormalVisitorListener) listener;
        			listner2.onProgress(visitor.getTag(), curByteNum, totalByteNum);
        		}
        		break;
        	case AsyncVisitorStrategy.MSG_ERROR:
        		// A missing code reads as 0 and a missing errorMessage as null.
        		int code = bundle.getInt("code");
        		String errorMessage = bundle.getString("errorMessage");
        		listener.onError(visitor.getTag(), code, errorMessage);
        		visitor.setVisitorListener(null);
        		break;
        	default:
        		break;
        	}
        }
    }
}
