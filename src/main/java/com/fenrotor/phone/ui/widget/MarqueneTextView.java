/*
 * A TextView whose focus is a manual flag and whose marquee is driven by reflection on members
 * declared in its superclass, made reachable with setAccessible. setFocused sets the flag that
 * isFocused reports, and onFocusChanged is emptied so real focus changes never reach TextView.
 * Three methods call or read TextView's startMarquee, canMarquee and mMarquee. Any reflection
 * exception they catch is printed and becomes a false result or no action.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 跑马灯textview，通过反射调用父类TextView的函数实现
 */
public class MarqueneTextView extends TextView {

    private Layout layout;

    private String simpleName = MarqueneTextView.class.getSimpleName();

    private Class viewClass = getClass();

    /**
     * The runtime class's superclass is TextView while the instance is exactly a MarqueneTextView;
     * for a subclass it would be MarqueneTextView, where the looked-up members are not declared.
     */
    private Class superClass = viewClass.getSuperclass();

    public MarqueneTextView(Context context) {
        super(context);
    }

    public MarqueneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the setFocused flag, false by default, instead of real focus.
     */
    @Override
    public boolean isFocused() {
        return focused;
    }

    private boolean focused = false;

    public void setFocused(boolean isFocused) {
        focused = isFocused;
    }

    /**
     * Not calling super skips TextView's handling of focus gain and loss.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    /**
     * A null mMarquee value counts as stopped; otherwise isStopped is looked up on the field's
     * declared type and invoked on the value. A caught exception leaves the result false, which
     * reads as not stopped.
     */
    public boolean isMarqueeStopped(){
        boolean result = false;
        if (superClass != null) {
            try {
                Field marqueneField = superClass.getDeclaredField("mMarquee");
                if (marqueneField != null) {
                    marqueneField.setAccessible(true);
                    Object marqueneObj = marqueneField.get(this);
                    if (marqueneObj != null) {
                        Method isStoppedMethod = marqueneField.getType().getDeclaredMethod("isStopped");
                        isStoppedMethod.setAccessible(true);
                        result = (Boolean)isStoppedMethod.invoke(marqueneObj);
                    } else {
                        result = true;
                    }
                } else {
                    result = false;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Invokes TextView's startMarquee on this view; a failure is printed and nothing else happens.
     */
    public void startMarqueeCompat() {
        if (superClass != null) {
            Method startMarqueenMethod = null;
            try {
                startMarqueenMethod = superClass.getDeclaredMethod("startMarquee");
                startMarqueenMethod.setAccessible(true);
                startMarqueenMethod.invoke(this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns TextView's canMarquee for this view, or false when the call cannot be found, cannot
     * be accessed or throws.
     */
    public boolean canMarqueeCompat(){
        boolean result = false;
        if (superClass != null) {
            Method canMarqueenMethod = null;
            try {
                canMarqueenMethod = superClass.getDeclaredMethod("canMarquee");
                canMarqueenMethod.setAccessible(true);
                result = (Boolean) canMarqueenMethod.invoke(this);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
                result = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                result = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
