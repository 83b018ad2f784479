package com.zaldevia.coach;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.adapter.CourseAdapter;
import com.zaldevia.coach.entity.CourseBean;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.listener.NavListener;
import com.zaldevia.coach.utils.ConstantUtils;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

/**
 * 课程管理：教练的课程，发布新课程；课程页保存后重新加载
 */
public class CourseListActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	private CourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		initFrame();
		initData();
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

	private void initFrame() {
		Nav.setTitle(getString(R.string.a_course_list_title_text), this);
		Nav.setBackBtn(this, null);
		Nav.setRightBtn(getString(R.string.a_course_list_btn_publish_text), this, this);
		adapter = new CourseAdapter(this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}

	private void initData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_load_ing), this);
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			HttpUtils.startPostAsyncRequest(Url.getCourseList(), arr, 1, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Config.REQUEST_UPDATE_CODE && resultCode == RESULT_OK) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClickBack() {
	}

	@Override
	public void onClickRight() {
		MobclickAgent.onEvent(this, ConstantUtils.CLICK_COURSE_PUBLISH);
		startActivityForResult(new Intent(this, CourseActivity.class), Config.REQUEST_UPDATE_CODE);
	}

	@Override
	public void GB_requestDidFailed(int tag) {
		GB_ToolUtils.dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		GB_ToolUtils.dismissProgressDialog();
		if (Response.checkStr(response.getResultStr())) {
			adapter.setmListData(GB_JsonUtils.getBeanList(Response.getDataList(response.getResultStr()), CourseBean.class));
			adapter.notifyDataSetChanged();
		}
	}
}
