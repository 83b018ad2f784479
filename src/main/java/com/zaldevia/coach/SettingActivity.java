/*
 * Runs the settings screen, whose six rows each log one Umeng event and one Zhuge event and then
 * take an action. Four rows open another activity. The version row posts a version check, and the
 * logout row posts a logout after a confirmation dialog. Both requests report to this activity
 * with tag 2 or tag 1, and GB_requestDidSuccess branches on that tag. For the version check, the
 * reply is passed to GB_NetWorkUtils.checkUpdate with this activity as download listener, so a
 * finished download reaches GB_downLoadDidFinished, which runs the package.
 */
package com.zaldevia.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnDownLoadListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.entity.VersionBean;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.ConstantUtils;
import com.zaldevia.coach.utils.HttpUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, GB_OnNetWorkListener, GB_OnDownLoadListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initFrame();
	}

	/**
	 * 初始化框架、数据
	 */
	private void initFrame() {
		Nav.setTitle(getString(R.string.a_setting_title_text), this);
		Nav.setBackBtn(this, null);
		// All six rows share this activity as click listener, and onClick dispatches on the view
		// id.
		findViewById(R.id.message).setOnClickListener(this);
		findViewById(R.id.password).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.version).setOnClickListener(this);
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
	public void onClick(View v) {
		// 监听点击事件
		switch (v.getId()) {
		case R.id.message:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_MESSAGE_ID);
			// Each branch sends an empty JSONObject as event properties, so only the event name
			// tells the Zhuge events apart.
			JSONObject messageEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击设置模块消息", messageEventObject);
			startActivity(new Intent(SettingActivity.this, MyMessageActivity.class));
			break;
		case R.id.password:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_MODIFY_PASSWORD_ID);
			JSONObject modifyPasswordEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击设置模块修改密码", modifyPasswordEventObject);
			startActivity(new Intent(SettingActivity.this, EditPasswordActivity.class));
			break;
		case R.id.feedback:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_FEEDBACK_ID);
			JSONObject feedbackEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击设置模块意见反馈", feedbackEventObject);
			startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
			break;
		case R.id.version:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_CHECK_VERSION_ID);
			JSONObject checkVersionEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击设置模块检测版本", checkVersionEventObject);
			// Without a network nothing further happens on this tap, and no dialog or message is
			// shown here.
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_version_ing), this);
				List<GB_NameObjectPair> arr = Url.getArr();
				// vcode is the installed version code from Config and channel is
				// Config.CHANNEL_ID. Tag 2 routes the reply to the version branch of
				// GB_requestDidSuccess.
				arr.add(new GB_NameObjectPair("vcode", Config.getVersionCode(this)));
				arr.add(new GB_NameObjectPair("channel", Config.CHANNEL_ID));
				HttpUtils.startPostAsyncRequest(Url.getVersion(), arr, 2, this);
			}
			break;
		case R.id.about:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_ABOUT_US_ID);
			JSONObject aboutEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击设置模块关于我们", aboutEventObject);
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			break;
		case R.id.logout:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_LOGOUT_ID);
			JSONObject logoutEventObject = new JSONObject();
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击注销", logoutEventObject);
			// 退出账号
			new AlertDialog.Builder(this).setTitle("注销").setMessage("确定要注销当前账户吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This runs only when the user confirms. The cancel button has a null
					// listener, so cancelling just closes the dialog and nothing is sent.
					GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_logout_ing), SettingActivity.this);
					List<GB_NameObjectPair> arr = Url.getArr();
					arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
					// The token is read from User before the local logout, which happens only
					// after the server reply passes the check in GB_requestDidSuccess.
					HttpUtils.startPostAsyncRequest(Url.getLogout(), arr, 1, SettingActivity.this);
				}
			}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void GB_requestDidFailed(int tag) {
		// Failures of either request only close the dialog, so the user stays logged in and the
		// version is left unchecked.
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		GB_ToolUtils.dismissProgressDialog();
		// The Response.checkStr gate applies to both tags. A rejected reply leaves the screen
		// unchanged apart from the closed dialog.
		if (Response.checkStr(response.getResultStr())) {
			// 退出账号
			if (tag == 1) {
				// User.logout runs before User.checkLogin, so the check sees the logged-out state.
				// After that, ActivityManager's popActivity is called.
				User.logout();
				User.checkLogin(this);
				ActivityManager.getInstance().popActivity();
			}
			// 获取版本升级信息
			if (tag == 2 && !GB_StringUtils.isBlank(response.getResultStr())) {
				// The bean is read from the "version" key of the data part that Response.getData
				// extracts from the reply.
				VersionBean versionBean = GB_JsonUtils.getBean(Response.getData(response.getResultStr()), "version", VersionBean.class);
				// 服务器没有版本升级信息
				if (GB_ToolUtils.isBlank(versionBean)) {
					// A blank bean means the server sent no upgrade information, so the user is
					// told the app is current.
					GB_AlertUtils.alertMsgInContext("已经是最新版本");
					return;
				}
				// checkUpdate receives the bean's url, vcode, vdesc and size, plus this activity
				// as both context and download listener. Only a false return shows the up-to-date
				// message.
				if (!GB_NetWorkUtils.checkUpdate(versionBean.getUrl(), Config.getVersionCode(this), 1, versionBean.getVcode(), null, versionBean.getVdesc(), versionBean.getSize(), true, true, this, this)) {
					GB_AlertUtils.alertMsgInContext("已经是最新版本");
					return;
				}
			}
		}
	}

	@Override
	public void GB_downLoadDidCanceled(int tag, Long received) {
	}

	@Override
	public void GB_downLoadDidFailed(int tag, Long received) {
	}

	@Override
	public void GB_downLoadDidFinished(byte[] data, String path, Long received) {
		// Only a non-empty download is launched from its saved path, and an empty result is
		// silently ignored.
		if (data.length > 0) {
			GB_ToolUtils.runApk(path, false, this);
		}
	}

	@Override
	public void GB_fileSizeChanged(int tag, int received, int total) {
	}

}
