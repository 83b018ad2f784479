/*
 * Collects a feedback text from the coach and posts it to the server. The right nav button is the
 * submit control. onClickRight checks the text and the network, shows a progress dialog and sends
 * an async POST with this activity as listener. Either callback closes that dialog. When
 * Response.checkStr accepts the answer, the screen shows a confirmation and pops itself off the
 * ActivityManager stack; otherwise it stays open with the text kept, so the coach can tap submit
 * again.
 */
package com.zaldevia.coach;

import android.os.Bundle;
import android.widget.EditText;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.listener.NavListener;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.ConstantUtils;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	/**
	 * The text is read fresh on each tap, so whatever is typed after a failed send is what goes
	 * out next.
	 */
	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Nav.setTitle(getString(R.string.a_feedback_title_text), this);
		Nav.setBackBtn(this, null);
		// Passing this as the listener is what routes the submit tap to onClickRight.
		Nav.setRightBtn(getString(R.string.a_btn_submit_text), this, this);
		feedbackEdit = (EditText) findViewById(R.id.edit_feedback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClickBack() {
	}

	@Override
	public void onClickRight() {
		// The event is logged on every tap, including taps refused for blank text.
		MobclickAgent.onEvent(this, ConstantUtils.CLICK_FEEDBACK_SUBMIT_ID);
		if (GB_StringUtils.isBlank(feedbackEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_feedback_null));
		} else if (GB_NetWorkUtils.checkNetWork()) {
			GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_exe_ing), this);
			// Url.getArr supplies the request's base parameter list, and the token and the text
			// are appended to it.
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			arr.add(new GB_NameObjectPair("content", feedbackEdit.getText().toString()));
			// The callbacks ignore tag 1, since this screen sends only one kind of request.
			HttpUtils.startPostAsyncRequest(Url.getFeedback(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int tag) {
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		GB_ToolUtils.dismissProgressDialog();
		// An answer that checkStr rejects only closes the dialog, and the screen stays.
		if (Response.checkStr(response.getResultStr())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_feedback_success));
			ActivityManager.getInstance().popActivity();
		}
	}
}
