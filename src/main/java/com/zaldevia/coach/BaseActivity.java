package com.zaldevia.coach;

import android.app.Activity;
import android.os.Bundle;

import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ActivityManager;

/**
 * Base of every screen: keeps ActivityManager's stack in step with the open screens, whichever
 * way a screen is closed.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * A system back or any other finish also leaves the stack; ActivityManager's pops call this
	 * again, which is then a no-op.
	 */
	@Override
	public void finish() {
		if (!isFinishing()) {
			super.finish();
			ActivityManager.getInstance().popActivity(this);
		}
	}

	/**
	 * 保存登录（注册）返回的数据，关闭登录、注册页面，回到要求登录的页面
	 */
	protected void executeLoginResult(String resultStr) {
		User.login(Response.getData(resultStr));
		ActivityManager.getInstance().popPassActivity(LoginActivity.class);
	}
}
