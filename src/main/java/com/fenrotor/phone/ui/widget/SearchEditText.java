/*
 * Edit text for search input that can show a right-side icon acting as a clear button.
 * showClearIcon sets the icon and a listener that empties the text. While any right drawable is
 * set, onTouchEvent sends taps in the rightmost 80 pixels to that listener and passes other
 * touches to EditText.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.u17.dailycomic.R;

public class SearchEditText extends EditText {
	
	private Context context;
	private ClearListener listener;
	private BitmapDrawable clearIcon;
	boolean consumeTouch=true;
	
	public interface ClearListener{
		public void onClear();
	};
	
	 
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
		// The icon is loaded once and given bounds of its own minimum size, because
		// setCompoundDrawables draws nothing without bounds.
		clearIcon = (BitmapDrawable) getResources().getDrawable(R.mipmap.search_icon);
		clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
	}
	
	
	public void showClearIcon(){
		setCompoundDrawables(null, null, clearIcon, null);
		setListener(new ClearListener() {
			@Override
			public void onClear() {
			setText("");		
			}
		});
		
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		 imm.hideSoftInputFromWindow(getWindowToken(), 0);		
	}
	
	public void hideClearIcon(){
		// Removes the icon and the clear action.
		setCompoundDrawables(null, null, null, null);
		setListener(null);
	}
	
	/**
	 * Places the cursor after the last character, so text set from code can be typed onto at once.
	 */
	public void setText(String text) {
		super.setText(text);
		Editable content = getText();
		if(content != null && content instanceof Spannable) {
			 Selection.setSelection(content, content.length());
		}
	}

	private void initView(Context context) {
	}
	
	
    @Override 
    public boolean onTouchEvent(MotionEvent event) {
    	boolean consume=true;
          if(getCompoundDrawables()[2] != null || !consumeTouch) {
			    float x = event.getX();
			    // The hit area is a fixed 80 pixels from the right edge: in a 600-pixel-wide
			    // field, taps at x between 520 and 600 count.
			    float drawableStartPositionX = getWidth()-80;
			    int action = event.getAction();
			    switch(action) {
		            	case MotionEvent.ACTION_DOWN:
		            		consumeTouch=true;
		            		if(x > drawableStartPositionX && x<getWidth()) {
		            			// A down in the hit area clears the text and returns true, so
		            			// EditText never sees that down.
		            			if(null != listener) listener.onClear();
		            		}else{
		            			consume = super.onTouchEvent(event);
		            		}
		            		break;
		            	 case MotionEvent.ACTION_UP:
		            		 consumeTouch=true;
		                     // An up in the hit area is also kept from EditText and reported as
		                     // consumed.
		                     if(x > drawableStartPositionX && x<getWidth());
		                     else{
		                    	 consume = super.onTouchEvent(event);
		                     }
		                     break;
			    }
            }else{
            	consume=super.onTouchEvent(event);
            }
        return consume;
    }
	
	public void setListener(ClearListener l) {
		this.listener = l;
	}

}
