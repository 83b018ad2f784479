/*
 * Collects a phone number and moves on to RegCodeActivity, which receives the number as an extra.
 * onClickRight drives the flow. It first rejects a blank entry. If a code was sent to that number
 * less than 60 seconds ago, according to the shared PublicDao.codeTimeData map, it opens the next
 * screen directly. Otherwise it posts a send-code request. GB_requestDidSuccess records the send
 * time in that same map and then opens the next screen.
 */
package com.zaldevia.coach;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 注册输入手机号页面
 */
public class RegMobileActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	/**
	 * 变量定义
	 */
	private EditText mobileEdit;
	/**
	 * Set in onClickRight only after the blank check passes. The success callback reads it, so the
	 * time it records belongs to the last number submitted.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_mobile);
		initFrame();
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
	 * 初始化框架、数据
	 */
	private void initFrame() {
		Nav.setTitle(getString(R.string.a_reg_mobile_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(getString(R.string.a_reg_mobile_btn_next_text), this, this);
		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
	}

	/**
	 * 隐藏软键盘
	 */
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, mobileEdit);
	}

	@Override
	public void onClickRight() {
		if (GB_StringUtils.isBlank(mobileEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_mobile_null));
			return;
		}
		mobile = mobileEdit.getText().toString();
		// 60秒内已发送过验证码则直接进入下一页
		if (PublicDao.codeTimeData.containsKey(mobile) && ((System.currentTimeMillis() - PublicDao.codeTimeData.get(mobile)) / 1000) < 60) {
			// Worked example: a send stored at 10,000 ms and a click at 55,000 ms give 45,000 /
			// 1000 = 45, which is under 60, so no request is made. Integer division truncates, so
			// 59,900 ms still counts as 59.
			Intent intent = new Intent(RegMobileActivity.this, RegCodeActivity.class);
			intent.putExtra(getString(R.string.tag_arg_1), mobile);
			startActivity(intent);
		} else {
			// 验证网络是否通畅
			if (GB_NetWorkUtils.checkNetWork()) {
				// The keyboard is hidden before the progress dialog appears. When checkNetWork
				// fails, the click does nothing more here.
				resignFirstResponder();
				GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_send_ing), this);
				// Url.getArr supplies the base parameter list. The phone is passed through
				// Url.getDesStr, and type is "1".
				List<GB_NameObjectPair> arr = Url.getArr();
				arr.add(new GB_NameObjectPair("phone", Url.getDesStr(mobile)));
				arr.add(new GB_NameObjectPair("type", "1"));
				// Request id 1 comes back in both callbacks, which ignore it because this screen
				// makes only one kind of request.
				HttpUtils.startPostAsyncRequest(Url.getPhoneSendCode(), arr, 1, this);
			}
		}
	}

	@Override
	public void onClickBack() {
	}

	@Override
	public void GB_requestDidFailed(int requestId) {
		// On failure only the dialog closes, and the user stays here to try again.
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
		GB_ToolUtils.dismissProgressDialog();
		// Only a reply accepted by Response.checkStr records the time and advances. Any other
		// reply just closes the dialog.
		if (Response.checkStr(response.getResultStr())) {
			// 记录获取的验证码时间
			synchronized (PublicDao.codeTimeData) {
				// The timestamp stored here is what the 60-second check in onClickRight compares
				// against the next time the same number is submitted.
				PublicDao.codeTimeData.put(mobile, System.currentTimeMillis());
			}
			Intent intent = new Intent(RegMobileActivity.this, RegCodeActivity.class);
			intent.putExtra(getString(R.string.tag_arg_1), mobile);
			startActivity(intent);
		}
	}

}
