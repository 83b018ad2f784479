package com.zaldevia.coach;

import android.os.Bundle;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Url;

/**
 * 关于我们：服务器的页面
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Nav.setTitle(getString(R.string.a_about_title_text), this);
		Nav.setBackBtn(this, null);
		((WebView) findViewById(R.id.webview)).loadUrl(Url.getAbout());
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
}
