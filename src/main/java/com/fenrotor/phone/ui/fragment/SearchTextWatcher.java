/*
 * Watches the fragment's search box: it shows the clear button and asks the fragment for
 * suggestions, both only while the trimmed text is non-empty.
 */
package com.fenrotor.phone.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while there is text and asks for suggestions for it.
 */
/*package*/class SearchTextWatcher implements TextWatcher {
    final ClassifiFragment fragment;

    SearchTextWatcher(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes input with only spaces count as empty, so it hides the clear button and
        // sends no suggestion request.
        String key = s.toString().trim();
        fragment.clearButton.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
        if (key.length() > 0) {
            // Runs on every edit with non-empty text; the fragment's loadSuggestions decides how
            // often it actually queries.
            fragment.loadSuggestions(key);
        }
    }
}
