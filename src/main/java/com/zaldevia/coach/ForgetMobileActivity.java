/*
 * First step of a password reset: it reads a phone number and opens ForgetCodeActivity with that
 * number in the tag_arg_1 extra. If PublicDao.codeTimeData holds a send time for the number that
 * is under 60 seconds old, no new code is requested. Otherwise a send-code request goes out, and
 * when it is accepted its time is stored before the next screen opens, so that screen's countdown
 * starts at 60.
 */
package com.zaldevia.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

public class ForgetMobileActivity extends BaseActivity implements
		NavListener, GB_OnNetWorkListener {

	private EditText mobileEdit;

	/**
	 * Number taken when Next is tapped, kept so the success callback stores and forwards the value
	 * that was sent rather than the field's current text.
	 */
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_forget_mobile);
		
		this.initFrame();
	}
	
	/**
	 *	初始化界面控件
	 */
	private void initFrame() {
		Nav.setTitle(this.getString(R.string.a_forget_mobile_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(this.getString(R.string.a_forget_mobile_btn_next_text),
				this ,this);
		
		this.mobileEdit = (EditText)this.findViewById(R.id.edit_mobile);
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
	
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, this.mobileEdit);
	}
	
	@Override
	public void onClickRight() {
		Log.e("coachdev", "onclick");
		if (GB_StringUtils.isBlank(this.mobileEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(
					this.getString(R.string.alert_mobile_null));
		} else {
			this.mobile = this.mobileEdit.getText().toString();
			// Example: a code sent to this number 20 s ago gives 20 < 60, so the code screen opens
			// and continues that countdown from 40.
			if (PublicDao.codeTimeData.containsKey(this.mobile)
					&& (System.currentTimeMillis()
							- PublicDao.codeTimeData.get(this.mobile)) / 1000 < 60) {
				Intent intent = new Intent(this, ForgetCodeActivity.class);
				intent.putExtra(this.getString(R.string.tag_arg_1), this.mobile);
				this.startActivity(intent);
			} else {
				// When GB_NetWorkUtils.checkNetWork() is false, no request is made and the screen
				// stays.
				if (GB_NetWorkUtils.checkNetWork()) {
					this.resignFirstResponder();
					GB_ToolUtils.showProgressDialog(null, this.getString(R.string.progress_send_ing), this);
					List<GB_NameObjectPair> arr = Url.getArr();
					arr.add(new GB_NameObjectPair("phone", Url.getDesStr(this.mobile)));
					// Type "3" is the same value the code screen's resend uses; request id 1 is
					// the only id this screen issues, so the callback does not check it.
					arr.add(new GB_NameObjectPair("type", "3"));
					HttpUtils.startPostAsyncRequest(Url.getPhoneSendCode(), arr, 1, this);
				}
			}
		}
	}

	@Override
	public void onClickBack() {
		
	}

	@Override
	public void GB_requestDidFailed(int requestId) {
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
		GB_ToolUtils.dismissProgressDialog();
		// Only an accepted result records the send time and opens the code screen; the dialog is
		// dismissed in every case.
		if (Response.checkStr(response.getResultStr())) {
			synchronized (PublicDao.codeTimeData) {
				PublicDao.codeTimeData.put(this.mobile,
						System.currentTimeMillis());
			}
			Intent intent = new Intent(this, ForgetCodeActivity.class);
			intent.putExtra(this.getString(R.string.tag_arg_1), this.mobile);
			this.startActivity(intent);
		}
	}
	
}
