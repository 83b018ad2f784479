/*
 * Login screen, which also leads to registration and password reset. A login needs the Baidu push
 * channelId and userId. Cached values in PublicDao are used straight away; otherwise this screen
 * registers as PublicDao.baiduListener and starts push work, and the login request is sent from
 * onBind. The progress dialog links the two steps, because onBind only sends while it is still
 * showing. A successful result string is handed to executeLoginResult.
 */
package com.zaldevia.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.listener.BaiduListener;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.HttpUtils;
import com.zaldevia.coach.utils.Utils;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		GB_OnNetWorkListener, BaiduListener {

	private EditText usernameEdit;
	private EditText passwordEdit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Menu opens the options menu and Back goes to ActivityManager's finish(); both return
		// false, and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager.getInstance().finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_login);

		this.initFrame();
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

	/**
	 * 初始化界面控件
	 */
	private void initFrame() {
		this.usernameEdit = (EditText) this.findViewById(R.id.edit_username);
		this.passwordEdit = (EditText) this.findViewById(R.id.edit_password);

		this.findViewById(R.id.btn_login).setOnClickListener(this);
		this.findViewById(R.id.btn_reg).setOnClickListener(this);
		this.findViewById(R.id.btn_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_reg) {
			Intent intent = new Intent(this, RegMobileActivity.class);
			this.startActivity(intent);
		}
		if (view.getId() == R.id.btn_forget) {
			Intent intent = new Intent(this, ForgetMobileActivity.class);
			this.startActivity(intent);
		}
		if (view.getId() == R.id.btn_login) {
			// The phone must be non-blank, then the password; only the first failing check is
			// alerted.
			if (GB_StringUtils.isBlank(this.usernameEdit.getText().toString())) {
				GB_AlertUtils.alertMsgInContext(this
						.getString(R.string.alert_mobile_null));
			} else if (GB_StringUtils.isBlank(this.passwordEdit.getText()
					.toString())) {
				GB_AlertUtils.alertMsgInContext(this
						.getString(R.string.alert_password_null));
			} else {
				if (GB_NetWorkUtils.checkNetWork()) {
					// Repeated taps while a login is under way don't open a second dialog.
					if (!GB_ToolUtils.isShowing()) {
						GB_ToolUtils.showProgressDialog(null, this
								.getString(R.string.progress_login_ing), this);
					}
					// The cache check and the listener registration happen under one lock; onBind
					// takes the same lock again, which Java monitors allow on the same thread.
					synchronized (PublicDao.baiduSynObj) {
						if (GB_StringUtils
								.isNotBlank(PublicDao.baiduChannelId)
								&& GB_StringUtils
										.isNotBlank(PublicDao.baiduUserId)) {
							this.onBind(PublicDao.baiduChannelId,
									PublicDao.baiduUserId);
						} else {
							// Stored so that the push binding can reach onBind; onBind clears it
							// again.
							PublicDao.baiduListener = this;
							PushManager
									.startWork(
											this.getApplicationContext(),
											0,
											Utils.getMetaValue(this, "api_key"));
						}
					}
				}
			}
		}

	}

	@Override
	public void GB_requestDidFailed(int requestId) {
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
		GB_ToolUtils.dismissProgressDialog();
		// Only an accepted result is processed and alerted; the dialog is dismissed either way.
		if (Response.checkStr(response.getResultStr())) {
			this.executeLoginResult(response.getResultStr());
			GB_AlertUtils.alertMsgInContext(this
					.getString(R.string.alert_login_success));
		}
	}

	@Override
	public void onBind(String channelId, String userId) {
		synchronized (PublicDao.baiduSynObj) {
			PublicDao.baiduListener = null;
		}
		// If the progress dialog is no longer showing, no login is sent; the fields are read now,
		// so edits made while waiting are what get sent.
		if (GB_ToolUtils.isShowing()) {
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("phone", Url.getDesStr(this.usernameEdit
					.getText().toString())));
			arr.add(new GB_NameObjectPair("password", Url.getDesStr(this.passwordEdit
					.getText().toString())));
			arr.add(new GB_NameObjectPair("channelId", channelId));
			arr.add(new GB_NameObjectPair("userId", userId));
			// Request id 1; phone and password pass through Url.getDesStr, and the push ids are
			// sent as received.
			HttpUtils.startPostAsyncRequest(Url.getLogin(), arr, 1, this);
		}
	}

	@Override
	public void onUnBind() {

	}

}
