/*
 * Visitor listener for an update check. On completion it casts the result to ImageTucaoUpdate and
 * sets the settings fragment's message icon to the new-message image or the no-message image.
 * Errors are ignored, so the icon keeps whatever image it already had.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoUpdate;
import com.u17.dailycomic.R;

class TucaoUpdateListener implements Visitor.SimpleVisitorListener{
    final SettingFragment fragment;

    TucaoUpdateListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCompelete(Object sender, Object result) {
        // The cast is unchecked, so the visitor must deliver an ImageTucaoUpdate here.
        ImageTucaoUpdate imageTucaoUpdate = (ImageTucaoUpdate) result;
        this.updateMessageIcon(sender,imageTucaoUpdate);

    }

    @Override
    public void onError(Object sender, int code, String message) {

    }

    public void updateMessageIcon(Object sender ,ImageTucaoUpdate imageTucaoUpdate){
        // Any nonzero getHasNew counts as new: 2 shows icon_message_new, and only 0 shows
        // icon_message_none.
        if(imageTucaoUpdate.getHasNew()!=0){//有新消息
            this.fragment.ivTucaoMesssage.setImageDrawable(this.fragment.getResources().getDrawable(R.mipmap.icon_message_new));
        }else {
            this.fragment.ivTucaoMesssage.setImageDrawable(this.fragment.getResources().getDrawable(R.mipmap.icon_message_none));
        }
    }

}
