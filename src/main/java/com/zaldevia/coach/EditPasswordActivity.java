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
 * 修改密码：原密码和新密码
 */
public class EditPasswordActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	private EditText oldPwdEdit, newPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);
		Nav.setTitle(getString(R.string.a_edit_password_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(getString(R.string.a_btn_submit_text), this, this);
		oldPwdEdit = (EditText) findViewById(R.id.edit_old_password);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_password);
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
		MobclickAgent.onEvent(this, ConstantUtils.CLICK_MODIFY_PASSWORD_SUBMIT_ID);
		if (GB_StringUtils.isBlank(oldPwdEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_old_password_null));
		} else if (GB_StringUtils.isBlank(newPwdEdit.getText().toString())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_new_password_null));
		} else if (GB_NetWorkUtils.checkNetWork()) {
			GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_exe_ing), this);
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			arr.add(new GB_NameObjectPair("oldPassword", Url.getDesStr(oldPwdEdit.getText().toString())));
			arr.add(new GB_NameObjectPair("password", Url.getDesStr(newPwdEdit.getText().toString())));
			HttpUtils.startPostAsyncRequest(Url.getEdit(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int tag) {
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		GB_ToolUtils.dismissProgressDialog();
		if (Response.checkStr(response.getResultStr())) {
			GB_AlertUtils.alertMsgInContext(getString(R.string.alert_edit_password_success));
			ActivityManager.getInstance().popActivity();
		}
	}
}
