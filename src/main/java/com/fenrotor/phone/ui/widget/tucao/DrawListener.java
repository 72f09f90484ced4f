/*
 * Callback with a single method that reports a finished drawing.
 */
package com.fenrotor.phone.ui.widget.tucao;

public interface DrawListener {
	void onFinished();
}
