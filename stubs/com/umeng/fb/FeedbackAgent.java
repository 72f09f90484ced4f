// Stand-in for the Umeng feedback SDK (not served by any registry): one conversation and the
// user's contact info per app process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation CONVERSATION = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        CONVERSATION.sync(null);
    }

    public void openFeedbackPush() {
    }

    /** The SDK's own conversation screen is not part of this stand-in: nothing opens. */
    public void startFeedbackActivity() {
    }

    public Conversation getDefaultConversation() {
        return CONVERSATION;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public boolean updateUserInfo() {
        return userInfo != null;
    }
}
