/*
 * Keyboard action handler for the search box. When the search action is pressed, it runs the
 * fragment's search with the box's current text.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchHomeFragment fragment;

    SearchEditorActionListener(SearchHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Unlike the button path, the text here is not trimmed
        // and the keyboard is not hidden.
        if (actionId == 3 && textView != null) {
            String key = textView.getText().toString();
            this.fragment.search(key);
        }

        // Returning false leaves the event unconsumed, so default handling still runs.
        return false;
    }
}
