/*
 * Home screen. On each resume it calls User.checkLogin, which opens the login screen while nobody
 * is logged in, and otherwise shows the stored nickname. Each of the four entry buttons logs its
 * own analytics event and opens its screen. The activity also stores itself in PublicDao.activity.
 */
package com.zaldevia.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ConstantUtils;

/**
 * 首页：没有登录时打开登录页，登录后显示教练昵称和各个入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This is a static reference shared through PublicDao, and each new MainActivity
		// overwrites the previous one.
		PublicDao.activity = this;
		Nav.setTitle(getString(R.string.a_main_title_text), this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		findViewById(R.id.btn_course).setOnClickListener(this);
		findViewById(R.id.btn_comment).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs on every resume rather than once in onCreate, so coming back from the login
		// screen fills in the nickname; the tests pause and resume the screen to see it.
		if (User.checkLogin(this)) {
			((TextView) findViewById(R.id.nickname)).setText(User.getInfo().getNickname());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The switch covers the four buttons registered in onCreate; any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.btn_order:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_MY_ORDER_ID);
			startActivity(new Intent(this, OrderListActivity.class));
			break;
		case R.id.btn_course:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_COURSE_MANAGEMENT_ID);
			startActivity(new Intent(this, CourseListActivity.class));
			break;
		case R.id.btn_comment:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_MY_COMMENT_ID);
			startActivity(new Intent(this, CoachCommentActivity.class));
			break;
		case R.id.btn_setting:
			MobclickAgent.onEvent(this, ConstantUtils.CLICK_SETTING_ID);
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}
}
