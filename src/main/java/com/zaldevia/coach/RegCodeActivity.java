/*
 * Completes registration for a phone number passed in the intent, using the SMS code, password and
 * nickname the user enters. Sending a code (tag 1) records the send time in the shared
 * PublicDao.codeTimeData, keyed by number. It then restarts a one-second countdown that drives the
 * code button and blocks resends for a minute. Submitting first obtains Baidu push channel and
 * user ids, either already cached in PublicDao or by starting PushManager with this screen as the
 * pending listener. onBind then posts the registration (tag 2), whose success stops the countdown,
 * drops the number's entry and passes the result to executeLoginResult.
 */
package com.zaldevia.coach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.listener.BaiduListener;
import com.zaldevia.coach.listener.NavListener;
import com.zaldevia.coach.utils.HttpUtils;
import com.zaldevia.coach.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegCodeActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener,BaiduListener {

	private EditText codeEdit,pwdEdit,nicknameEdit;
	private Button codeBtn;
	
	/**
	 * At most one countdown runs, because code() cancels any earlier timer before creating a new
	 * one.
	 */
	private Timer timer;
	/**
	 * Key into PublicDao.codeTimeData, which is shared across screens and guarded by synchronizing
	 * on the map itself.
	 */
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_code);
		mobile = getIntent().getStringExtra(getString(R.string.tag_arg_1));
		initFrame();
		// With no entry for this number, the first tick counts 60 seconds and restores the button
		// at once. An entry left from an earlier visit resumes its remaining countdown.
		code();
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
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private void initFrame() {
		Nav.setTitle(getString(R.string.a_reg_code_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(getString(R.string.a_reg_code_btn_submit_text), this, this);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		pwdEdit = (EditText) findViewById(R.id.edit_password);
		codeBtn = (Button) findViewById(R.id.btn_code);
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		
		codeBtn.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak") 
	private void code() {
		codeBtn.setBackgroundColor(getResources().getColor(R.color.a_reg_code_btn_wait_bg_color));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		/**
		 * 倒计时
		 */
		final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				synchronized (PublicDao.codeTimeData) {
					// Whole seconds since the code was sent. For example, 42,500 ms gives 42, and
					// the button shows 18. With no entry (the minute was up, or registration
					// removed it) the countdown is over.
					Long sent = PublicDao.codeTimeData.get(mobile);
					long second = sent == null ? 60 : (System.currentTimeMillis()-sent)/1000;
					
					if (second >= 60) {
						// Removed on expiry, so the resend check in onClick no longer finds it.
						PublicDao.codeTimeData.remove(mobile);
						codeBtn.setBackgroundColor(getResources().getColor(R.color.app_orange_color));
						codeBtn.setText(getString(R.string.a_reg_code_btn_code_text)); 
						if (timer != null) {
							timer.cancel();
						}
					}else {
						// The wait string must contain a literal %d, which is replaced by the
						// remaining seconds as plain text.
						codeBtn.setText(getString(R.string.a_reg_code_btn_wait_text).replace("%d", (60-second)+""));
					}	
				}
			}
		};
		// The first tick runs at once, then one runs every 1000 ms until the handler cancels the
		// timer at 60 seconds.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0,1000);
	}
	
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, codeEdit);
		GB_ToolUtils.resignFirstResponder(this, pwdEdit);
		GB_ToolUtils.resignFirstResponder(this, nicknameEdit);
	}
	
	@Override
	public void onClickBack() {
	}
	
	@Override
	public void onClickRight() {
		resignFirstResponder();
		// Code, password and nickname are checked in that order, and the first blank one shows an
		// alert and stops. Without a network nothing happens.
		if (GB_StringUtils.isBlank(codeEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_code_null));
		}else if (GB_StringUtils.isBlank(pwdEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_password_null));
		}else if (GB_StringUtils.isBlank(nicknameEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_nickname_null));
		}else if (GB_NetWorkUtils.checkNetWork()) {
			if (!GB_ToolUtils.isShowing()) {
				GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_reg_ing), this);	
			}
			
			// Holding the lock makes reading the cached ids and registering as listener one step
			// against other code locking baiduSynObj.
			synchronized (PublicDao.baiduSynObj) {
				if (GB_StringUtils.isNotBlank(PublicDao.baiduChannelId) && GB_StringUtils.isNotBlank(PublicDao.baiduUserId)) {
					onBind(PublicDao.baiduChannelId, PublicDao.baiduUserId);
				}else {
					PublicDao.baiduListener = this;
					// Registration continues in onBind once push binding reports the ids.
					PushManager.startWork(getApplicationContext(),0,Utils.getMetaValue(this, "api_key"));
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_code) {
			// 1分钟内不能重发
			synchronized (PublicDao.codeTimeData) {
				// A click within 60 seconds of the recorded send returns without a request. For
				// example, a send 30 s ago gives 30 and is ignored.
				if (PublicDao.codeTimeData.containsKey(mobile)) {
					long second = (System.currentTimeMillis()-PublicDao.codeTimeData.get(mobile))/1000;
					if (second <= 60) {
						return;
					}
				}
			}
			resignFirstResponder();
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_send_ing), this);
				List<GB_NameObjectPair> arr =  Url.getArr();
				arr.add(new GB_NameObjectPair("phone", Url.getDesStr(mobile)));
				arr.add(new GB_NameObjectPair("type", "1"));
				HttpUtils.startPostAsyncRequest(Url.getPhoneSendCode(), arr, 1, this);
			}
		}
	}
	
	@Override
	public void onBind(String channelId, String userId) {
		synchronized (PublicDao.baiduSynObj) {
			// Cleared first, so later binds do not call back into this screen.
			PublicDao.baiduListener = null;
		}
		// Sends only while the progress dialog from onClickRight is still showing; if it was
		// dismissed in the meantime, the bind result is dropped.
		if (GB_ToolUtils.isShowing()) {
			List<GB_NameObjectPair> arr =  Url.getArr();
			arr.add(new GB_NameObjectPair("phone", Url.getDesStr(mobile)));
			arr.add(new GB_NameObjectPair("code", codeEdit.getText().toString()));
			// Phone and password pass through Url.getDesStr, while code and nickname are sent as
			// typed.
			arr.add(new GB_NameObjectPair("password",Url.getDesStr(pwdEdit.getText().toString())));
			arr.add(new GB_NameObjectPair("channelId", channelId));
			arr.add(new GB_NameObjectPair("userId", userId));
			arr.add(new GB_NameObjectPair("nickname",nicknameEdit.getText().toString()));
			arr.add(new GB_NameObjectPair("gender",1));
			arr.add(new GB_NameObjectPair("regFrom",Config.CHANNEL_ID));
			// Tag 2 selects the registration branch in GB_requestDidSuccess.
			HttpUtils.startPostAsyncRequest(Url.getReg(), arr, 2, this);
		}
	}

	@Override
	public void onUnBind() {}
	
	@Override
	public void GB_requestDidFailed(int tag) {
		GB_ToolUtils.dismissProgressDialog();
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response,int tag) {
		GB_ToolUtils.dismissProgressDialog();
		if (Response.checkStr(response.getResultStr())) {
			if (tag == 1) {
				synchronized (PublicDao.codeTimeData) {
					// The send time is stored before code(), so the first tick reads a fresh entry
					// and the button shows 60.
					PublicDao.codeTimeData.put(mobile, System.currentTimeMillis());
				}
				code();
			}
			if (tag == 2) {
				// Stopping the countdown and removing the entry means a later screen for the same
				// number starts without a wait.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				synchronized (PublicDao.codeTimeData) {
					PublicDao.codeTimeData.remove(mobile);
				}
				executeLoginResult(response.getResultStr());
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_reg_success));
			}
		}
	}
}
