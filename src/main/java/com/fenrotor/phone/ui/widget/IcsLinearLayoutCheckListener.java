/*
 * Turns a checked child button into a single selection: it tells the IcsLinearLayout which child
 * index is now checked, then calls the layout's listener if one is set.
 */
package com.fenrotor.phone.ui.widget;

import android.widget.CompoundButton;

class IcsLinearLayoutCheckListener implements CompoundButton.OnCheckedChangeListener {
    final IcsLinearLayout layout;

    IcsLinearLayoutCheckListener(IcsLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored; only the newly checked button drives the change.
        if (isChecked) {
            // The index is the button's position among the layout's direct children.
            int index = layout.indexOfChild(buttonView);
            layout.setChildChecked(index);
            if (layout.onCheckedChangeListener != null) {
                layout.onCheckedChangeListener.onChildChecked(buttonView, index);
            }
        }
    }
}
