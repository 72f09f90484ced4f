/*
 * Screen for reading and posting comments on one chapter: it hosts CommentListFragment above an
 * editor and a commit button. onCreate reads the comic and chapter ids from the intent. A tap on
 * commit runs onClick, then submitComment, then sendComment, which calls ApiRequests.submitComment
 * with a CommentVisitListener. The clickBlocked and isPosting flags can each stop that path.
 * syncPraiseData copies the comment and praise totals of a list item into the shared preload
 * manager, keyed by comicId.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.model.CommentListItemWithComment;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.ui.fragment.CommentListFragment;
import com.u17.dailycomic.R;

public class CommentActivity extends BaseToolbarActivity implements
		View.OnClickListener {

	public final static int DEFAULT_REQUEST_CODE = -20602;
	public static final String EXTRA_CHAPTER_ID = "extra_chapterid";
	public static final String EXTRA_COMIC_ID = "extra_comicid";
	public static final String EXTRA_COMIC_DETAIL = "extra_comic_detail";

	/**
	 * Stays -1 when the intent has no chapter extra, because onCreate passes -1 as the default.
	 */
	private int chapterId = -1;
	private int comicId;
	TextView commitButton;
	/**
	 * The field initializer reads the application singleton when the activity is constructed,
	 * before onCreate runs.
	 */
	private ComicPreLoadManager preLoadManager = U17Comic.getInstance().getPreLoadManager();

	@Override
	protected int getMenuRes() {
		return -1;
	}

	/**
	 * Starts true, so onClick ignores every tap until some other code sets it to false.
	 */
	public boolean clickBlocked = true;
	/**
	 * Set to true when a send starts, and sendComment refuses to start another send while it stays
	 * true.
	 */
	public boolean isPosting = false;
	EditText commentEditor;

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the options menu from opening.
		return false;
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_pannel_comment;
	}

	@Override
	public String getTitleText() {
		return "评论";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		comicId = intent.getIntExtra(EXTRA_COMIC_ID, -1);
		chapterId = intent.getIntExtra(EXTRA_CHAPTER_ID, -1);
	}

	@Override
	protected void initViews() {
		commentEditor = (EditText) findViewById(R.id.comment_editor);
		commitButton = (TextView) findViewById(R.id.comment_commit);
	}

	@Override
	protected void bindListeners() {
		commitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The navigation listener is installed again on every resume, so the toolbar's navigation
		// icon always uses CloseCommentListener.
		toolbarPresenter.getToolbar().setNavigationOnClickListener(new CloseCommentListener(this));
	}

	@Override
	protected FragmentInfo createFragmentInfo() {
		return new FragmentInfo(CommentListFragment.class.getCanonicalName(), null, true, R.id.id_base_single_pannel);
	}

	@Override
	public void onClick(View v) {
		// Submission runs only once the comment list has loaded.
		if (!clickBlocked) {
			switch (v.getId()) {
			case R.id.comment_commit:
				submitComment();
				break;
			}
		}
	}

	/**
	 * A guest is sent to login, and nothing is posted. A logged-in user's text is trimmed first,
	 * so input of only spaces becomes empty and gets the fill-in prompt.
	 */
	private void submitComment() {
		if (U17Comic.getCurrentUser() == null) {
			requireLogin();
		} else {
			String content = commentEditor.getText().toString().trim();
			if (DataTypeUtils.isEmpty(content)) {
				showMessage("请填写评论");
			} else {
				sendComment(content);
			}
		}
	}

	private void sendComment(final String content) {
		// While isPosting is true, further sends are ignored.
		if (!isPosting) {
			isPosting = true;
			showMessage("正在发表评论...");
			ApiRequests.submitComment(new CommentVisitListener(CommentActivity.this),this, content,
					chapterId);
		}
	}

	public static interface CommentPostListener {
		public void onItemUpdated(final CommentListItem comment);
	}

	CommentPostListener commentListener;

	/**
	 * Only CommentListItemWithComment carries totals; any other item is ignored. The PraiseItem is
	 * built for this screen's chapterId.
	 */
	void syncPraiseData(CommentListItem comment) {
		if (comment instanceof CommentListItemWithComment) {
			CommentListItemWithComment comment2 = (CommentListItemWithComment) comment;
			PraiseItem item = new PraiseItem();
			item.setChapterId(chapterId);
			item.setTotalComment(comment2.getTotalComment());
			item.setTotalPraise(comment2.getTotalPraise());
			preLoadManager.updatePraiseData(item, comicId);
		}
	}


	public int getChapterId() {
		return chapterId;
	}


	public void setCommentListener(CommentPostListener listener) {
		this.commentListener = listener;
	}

	/**
	 * Back finishes the activity. Every other key also returns true, so no key event reaches the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return true;
	}


	public static final int LOGIN_REQUEST_CODE = 10000;
	public static final int RESULT_REQUEST_CODE = 10001;

	final void requireLogin() {
		if (U17Comic.getCurrentUser() == null) {
			// LoginActivity is started with request code 3000, and onActivityResult below does
			// nothing with it beyond calling super.
			startActivityForResult(new Intent(this, LoginActivity.class),
					3000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private DialogInterface.OnClickListener loginDialogListener = new CommentConfirmListener(
			this);

}
