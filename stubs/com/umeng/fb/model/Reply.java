// Stand-in for the Umeng feedback SDK (not served by any registry): one message of a conversation.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public final String content;
    public final String type;
    public final long created_at;

    public Reply(String content, String type, long createdAt) {
        this.content = content;
        this.type = type;
        this.created_at = createdAt;
    }
}
