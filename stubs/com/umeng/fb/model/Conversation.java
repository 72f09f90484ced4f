// Stand-in for the Umeng feedback SDK (not served by any registry). There is no feedback
// service: sync() sends the user's new replies and the developer side answers each one,
// acknowledging what it received.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis());
        replies.add(reply);
        unsent.add(reply);
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        List<Reply> answers = new ArrayList<Reply>();
        synchronized (this) {
            sent = new ArrayList<Reply>(unsent);
            unsent.clear();
            for (Reply reply : sent) {
                answers.add(new Reply("已收到您的反馈：" + reply.content, Reply.TYPE_DEV_REPLY, System.currentTimeMillis()));
            }
            replies.addAll(answers);
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(answers);
        }
    }
}
