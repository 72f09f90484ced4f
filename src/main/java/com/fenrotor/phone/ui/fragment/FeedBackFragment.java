/*
 * Collects a problem description and a contact detail, checks them, and hands them to the feedback
 * SDK's `FeedbackAgent`. `onCreateView` inflates the layout, binds the views, then creates and
 * syncs the agent and turns on feedback push. `submitFeedBack` checks the input and sends the text
 * as a reply on the default conversation. It then stores the contact in the agent's user info,
 * updated on a background thread, and closes the host activity. The `agent` field is only set in
 * `onCreateView`, so `submitFeedBack` needs the view to exist first.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.phone.ui.FeedBackHistoryActivity;
import com.u17.dailycomic.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText problem_detail, contact_information;
    private TextView feedback_history;
    private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "联系方式";
    /**
     * Null until `setUpUmengFeedback` runs from `onCreateView`; `submitFeedBack` and `getUserInfo`
     * both read it.
     */
    FeedbackAgent agent;

    /**
     * One listener instance is shared by both input boxes.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new FeedBackHintFocusListener(this);
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs `mActivity` already set and able to supply a toolbar; the menu listener stays on
        // that shared toolbar after this fragment goes away.
        toolbar = mActivity.getToolbar();
        toolbar.setOnMenuItemClickListener(new FeedBackMenuItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // `findViewById` reads from `view`, so this assignment must come before it.
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        findViewById();
        setUpUmengFeedback();
        return view;
    }

    private void setUpUmengFeedback() {
        agent = new FeedbackAgent(mActivity);
        agent.sync();
        agent.openFeedbackPush();
        PushAgent.getInstance(mActivity).enable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void findViewById() {
        problem_detail = (EditText) view.findViewById(R.id.fb_problem_detail);
        contact_information = (EditText) view.findViewById(R.id.fb_contact_information);
        feedback_history = (TextView) view.findViewById(R.id.feedback_history_text);
        // `setFlags` replaces the whole paint flag set, so anti-aliasing has to be turned on again
        // afterwards.
        feedback_history.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        feedback_history.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void setUpListener() {
        // Needs the fields set in `findViewById` to be non-null.
        problem_detail.setOnFocusChangeListener(onFocusChangeListener);
        contact_information.setOnFocusChangeListener(onFocusChangeListener);
        feedback_history.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_history_text: {
                FeedBackHistoryActivity.start2(getActivity());
                break;
            }
            default:
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure: empty detail, then empty contact, then
     * contact format; only input passing all three is sent.
     */
    public void submitFeedBack() {
        String problemdetail = problem_detail.getText().toString();
        final String contactinformation = contact_information.getText().toString();
        if (TextUtils.isEmpty(problemdetail)) {
            Toast.makeText(getActivity(), "请填写问题详情", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(contactinformation)) {
                Toast.makeText(getActivity(), "请填写联系方式", Toast.LENGTH_SHORT).show();
            } else {
                if (contactinformation.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+") || contactinformation.matches("[0-9]+")) {
                    Toast.makeText(getActivity(), "提交成功,谢谢反馈", Toast.LENGTH_SHORT).show();
                    //首先将提交成功的意见发送到服务器
                    final Conversation conversation = agent.getDefaultConversation();
                    // The reply is added locally first, then the conversation is synced with
                    // `FeedBackSyncListener` receiving the result.
                    conversation.addUserReply(problemdetail);
                    conversation.sync(new FeedBackSyncListener(this));
                    // Reads the contact box, so it must run before the fields are cleared below.
                    getUserInfo();
                    agent.startFeedbackActivity();
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    problem_detail.setText("");
                    contact_information.setText("");
                    getActivity().finish();
                } else
                    Toast.makeText(getActivity(), "联系方式好像不对哦~", Toast.LENGTH_SHORT).show();

            }
        }
    }



    /**
     * Reuses the agent's user info and its contact map when they exist, otherwise creates new
     * ones. Other contact entries are kept and only this key is overwritten. Age group and gender
     * are fixed values, and the result is stored on the agent before the update thread starts.
     */
    private void getUserInfo() {

        UserInfo info = agent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contact_information.getEditableText().toString());
        info.setContact(contact);
        //设置用户认为的使用年龄
        info.setAgeGroup(1);
        //设置用户的性别
        info.setGender("male");
        agent.setUserInfo(info);
        // The upload work runs on a plain background thread, off the UI thread.
        new Thread(new FeedBackUserInfoUpdater(this)).start();
    }


}
