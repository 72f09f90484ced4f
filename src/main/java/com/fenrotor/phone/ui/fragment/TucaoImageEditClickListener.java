/*
 * Routes clicks on the image editor's controls by view id. The brush button opens a brush popup
 * above the bottom bar, the paint and text buttons switch the drawing layout between drawing and
 * text mode, and the previous and next buttons undo and redo. Other ids are ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.widget.tucao.BrushPopupWindow;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

class TucaoImageEditClickListener implements View.OnClickListener {
    /**
     * The brush selection listener reaches the editor's brush ids, layout and button through this
     * field.
     */
    final TucaoImageEditFragment editFragment;    

    TucaoImageEditClickListener(TucaoImageEditFragment pEditFragment) {
        editFragment = pEditFragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_set_brush_root:
                // The popup opens with the current colour and width ids, so it starts from the
                // brush now in use.
                BrushPopupWindow brushPopupWindow = new BrushPopupWindow(
                        editFragment.getActivity()
                        , editFragment.colorId
                        , editFragment.widthId);
                brushPopupWindow.setOnBrushChangeListener(new BrushSelectionListener(this));
                brushPopupWindow.showAbove(
                        editFragment.mBottomBar);

                MobclickAgent.onEvent(editFragment.getActivity(),
                        "u17_editpage_color_click");
                break;
            case R.id.id_fab_erasing:
                // The two mode buttons are kept opposite: the active mode's button is disabled and
                // the other enabled, so a button cannot be re-clicked while its mode is active.
                editFragment.fabErasing.setEnabled(false);
                editFragment.fabTextEdit.setEnabled(true);
                editFragment.draggableViewLayout.setIsDrawing(true);

                MobclickAgent.onEvent(editFragment.getActivity(),
                        "u17_editpage_paint_click");
                break;
            case R.id.id_fab_edittext:
                editFragment.fabErasing.setEnabled(true);
                editFragment.fabTextEdit.setEnabled(false);
                editFragment.draggableViewLayout.setIsDrawing(false);

                MobclickAgent.onEvent(editFragment.getActivity(),
                        "u17_editpage_text_click");
                break;
            case R.id.id_fab_previous:
                // 回退
                editFragment.draggableViewLayout.undo();
                break;
            case R.id.id_fab_next:
                // 向前
                editFragment.draggableViewLayout.redo();
                break;
        }
    }
    

}
