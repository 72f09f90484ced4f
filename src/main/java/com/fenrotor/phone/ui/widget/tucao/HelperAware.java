/*
 * Lets a custom view receive the TextBubbleEditor it reports to.
 */
package com.fenrotor.phone.ui.widget.tucao;

/**
 * 暴露自定义View的帮助接口
 */
public interface HelperAware {
	public void setHelper(TextBubbleEditor helper);
}
