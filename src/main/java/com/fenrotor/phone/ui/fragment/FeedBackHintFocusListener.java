/*
 * Hides an EditText's hint while it has focus and brings it back on blur, keeping the hint text in
 * the view's tag. This overwrites the tag, and a blur can only restore the hint after a focus gain
 * has stored it.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;
import android.widget.EditText;

class FeedBackHintFocusListener implements View.OnFocusChangeListener {
    final FeedBackFragment feedBackFragment;

    FeedBackHintFocusListener(FeedBackFragment feedBackFragment) {
        this.feedBackFragment = feedBackFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        if (hasFocus) {
            editText.setTag(editText.getHint().toString());
            editText.setHint("");
        } else {
            editText.setHint(editText.getTag().toString());
        }
    }
}
