/*
 * Second step of a password reset: it takes the phone number passed in the intent, shows a resend
 * button with a 60-second countdown, and submits the entered code and new password. Send times
 * live in PublicDao.codeTimeData, keyed by phone number, and this screen shares that map with the
 * previous screen, so a countdown carries over between them. onCreate starts the countdown at
 * once. Request id 1 (resend) records a new send time and restarts the countdown. Request id 2
 * (reset) clears the entry and returns to the login screen.
 */
package com.zaldevia.coach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.listener.NavListener;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetCodeActivity extends BaseActivity implements
		NavListener, GB_OnNetWorkListener, View.OnClickListener {

	private EditText codeEdit;
	private EditText pwdEdit;
	private Button codeBtn;

	/**
	 * Phone number from the tag_arg_1 intent extra; it is the key for send times and the phone
	 * value of both requests.
	 */
	private String mobile;

	/**
	 * Drives the countdown; it is replaced on each call to code() and cancelled when the countdown
	 * ends, the reset succeeds or the screen is destroyed.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_code);

		this.mobile = this.getIntent().getStringExtra(
				this.getString(R.string.tag_arg_1));

		this.initFrame();
		// Starts the countdown straight away, since the previous screen has just stored a send
		// time or found one under a minute old.
		this.code();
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
	protected void onDestroy() {
		super.onDestroy();
		// A closed screen's countdown stops, so it never reads an entry that another screen removed.
		if (this.timer != null) {
			this.timer.cancel();
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initFrame() {
		Nav.setTitle(this.getString(R.string.a_forget_code_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(
				this.getString(R.string.a_forget_code_btn_submit_text), this,
				this);

		this.codeEdit = (EditText) this.findViewById(R.id.edit_code);
		this.pwdEdit = (EditText) this.findViewById(R.id.edit_password);

		this.codeBtn = (Button) this.findViewById(R.id.btn_code);
		this.codeBtn.setOnClickListener(this);
	}

	/**
	 * 计时器
	 */
	@SuppressLint("HandlerLeak")
	private void code() {
		// Greys the button and restarts the countdown; any old timer is cancelled first so that
		// two timers never tick the same button.
		this.codeBtn.setBackgroundColor(this.getResources().getColor(
				R.color.a_forget_code_btn_wait_bg_color));
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.timer = new Timer();
		// The Handler binds to the looper of the thread that calls code(), so the button changes
		// on that thread and not on the Timer's own thread, which only posts an empty message each
		// second.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				synchronized (PublicDao.codeTimeData) {
					// with no entry (the minute was up, or the reset removed it) the countdown is over
					Long sent = PublicDao.codeTimeData.get(mobile);
					long second = sent == null ? 60
							: (System.currentTimeMillis() - sent) / 1000;
					// At a full minute the entry is dropped so the next tap may send again, the
					// button gets its orange colour and send text back, and the timer stops.
					if (second >= 60) {
						PublicDao.codeTimeData.remove(mobile);
						codeBtn.setBackgroundColor(getResources().getColor(
								R.color.app_orange_color));
						codeBtn.setText(getString(R.string.a_forget_code_btn_code_text));
						if (timer != null) {
							timer.cancel();
						}
					} else {
						// Elapsed time is cut to whole seconds: a send 45999 ms ago gives 45, so
						// the button shows 60 - 45 = 15 in place of %d.
						codeBtn.setText(getString(
								R.string.a_forget_code_btn_wait_text).replace(
								"%d", (60 - second) + ""));
					}
				}
			}
		};
		// The first tick runs at once (delay 0), then one every 1000 ms.
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, this.codeEdit);
		GB_ToolUtils.resignFirstResponder(this, this.pwdEdit);
	}

	@Override
	public void onClickBack() {

	}

	@Override
	public void onClickRight() {
		this.resignFirstResponder();
		// The code must be non-blank, then the password; only the first failing check is alerted
		// and nothing is sent.
		if (GB_StringUtils.isBlank(this.codeEdit.getText().toString())) {
			GB_AlertUtils
					.alertMsgInContext(this.getString(R.string.alert_code_null));
		} else if (GB_StringUtils.isBlank(this.pwdEdit.getText().toString())) {
			GB_AlertUtils
					.alertMsgInContext(this
							.getString(R.string.alert_password_null));
		} else {
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ToolUtils.showProgressDialog(null,
						this.getString(R.string.progress_reset_ing), this);
				// Request id 2 marks the reset; phone and password go through Url.getDesStr, while
				// the code is sent as typed.
				List<GB_NameObjectPair> arr = Url.getArr();
				arr.add(new GB_NameObjectPair("phone", Url
						.getDesStr(this.mobile)));
				arr.add(new GB_NameObjectPair("code", this.codeEdit.getText()
						.toString()));
				arr.add(new GB_NameObjectPair("password", Url.getDesStr(this.pwdEdit.getText()
						.toString())));
				HttpUtils.startPostAsyncRequest(Url.getForget(), arr, 2, this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_code) {
			// A tap while this number's entry is at most 60 seconds old does nothing, e.g. 30 s
			// after sending; an older entry lets the resend through.
			synchronized (PublicDao.codeTimeData) {
				// the entry is removed once the countdown has run out
				if (PublicDao.codeTimeData.containsKey(this.mobile)) {
					long second = (System.currentTimeMillis() - PublicDao.codeTimeData
							.get(this.mobile)) / 1000;
					if (second <= 60) {
						return;
					}
				}
			}
			this.resignFirstResponder();
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ToolUtils.showProgressDialog(null,
						this.getString(R.string.progress_send_ing), this);
				List<GB_NameObjectPair> arr = Url.getArr();
				arr.add(new GB_NameObjectPair("phone", Url
						.getDesStr(this.mobile)));
				arr.add(new GB_NameObjectPair("type", "3"));
				// Request id 1 marks the resend; type "3" is the same value the previous screen
				// sends.
				HttpUtils.startPostAsyncRequest(Url.getPhoneSendCode(), arr, 1,
						this);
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
		// Nothing changes unless Response.checkStr accepts the result string; the progress dialog
		// is dismissed either way, as it is on failure.
		if (Response.checkStr(response.getResultStr())) {
			if (requestId == 1) {
				// The new send time is stored before code() runs so that the countdown starts from
				// 60.
				synchronized (PublicDao.codeTimeData) {
					PublicDao.codeTimeData.put(this.mobile,
							System.currentTimeMillis());
				}
				this.code();
			}
			if (requestId == 2) {
				// Stopping the timer and removing the entry lets this number get a fresh code
				// immediately next time.
				if (this.timer != null) {
					this.timer.cancel();
					this.timer = null;
				}
				synchronized (PublicDao.codeTimeData) {
					PublicDao.codeTimeData.remove(this.mobile);
				}
				// Returns to LoginActivity through ActivityManager before the success alert is
				// shown.
				ActivityManager.getInstance().popToActivity(LoginActivity.class);
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_reset_success));
			}
		}
	}

}
