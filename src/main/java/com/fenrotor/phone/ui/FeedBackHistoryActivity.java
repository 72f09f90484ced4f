/*
 * Shows the default feedback conversation from the Umeng feedback SDK as a list and lets the user
 * send replies. The adapter reads the conversation's reply list on every call, so each redraw
 * shows the list as it is at that moment. onResume sets the active flag and starts a
 * ReplyPollThread, and onPause clears the flag. reloadReplies syncs the conversation and passes
 * the result to ReplySyncListener.
 */
package com.fenrotor.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.dailycomic.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * The feedback conversation: own and developer replies, polled every 5 s while shown.
 */
public class FeedBackHistoryActivity extends BaseActivity {
	/**
	 * True between onResume and onPause.
	 */
	boolean active;
	Handler handler = new FeedBackHandler(this);
	ListView replyList;
	EditText replyEditText;
	Conversation conversation;
	/**
	 * Every method reads conversation, so the list must not ask for items before initData has set
	 * it.
	 */
	final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is cast to TextView; this works because the adapter only ever
			// creates TextViews.
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			Reply reply = (Reply) getItem(position);
			view.setText(reply.content);
			view.setPadding(24, 16, 24, 16);
			// Developer replies are left-aligned, and every other reply is right-aligned.
			view.setGravity(Reply.TYPE_DEV_REPLY.equals(reply.type) ? Gravity.LEFT : Gravity.RIGHT);
			return view;
		}
	};

	public static void start2(Activity activity) {
		activity.startActivity(new Intent(activity, FeedBackHistoryActivity.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback_history;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.feedback);
	}

	@Override
	protected void initViews() {
		replyList = (ListView) findViewById(R.id.feedback_reply_list);
		replyEditText = (EditText) findViewById(R.id.feedback_reply_edit);
		findViewById(R.id.feedback_reply_send).setOnClickListener(new SendReplyClickListener(this));
	}

	@Override
	protected void initData() {
		conversation = new FeedbackAgent(this).getDefaultConversation();
		// The adapter is attached only after conversation is assigned, because getCount
		// dereferences it.
		replyList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// Each resume starts a new thread.
		new ReplyPollThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	void reloadReplies() {
		conversation.sync(new ReplySyncListener(this));
	}

	void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
	}
}
