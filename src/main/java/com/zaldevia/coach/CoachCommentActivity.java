package com.zaldevia.coach;

import android.os.Bundle;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.adapter.CoachCommentAdapter;
import com.zaldevia.coach.entity.CoachBean;
import com.zaldevia.coach.entity.CoachCommentBean;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

/**
 * 我的评价：教练信息和学员的每条评价
 */
public class CoachCommentActivity extends BaseActivity implements GB_OnNetWorkListener {

	private CoachCommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_comment);
		Nav.setTitle(getString(R.string.a_comment_title_text), this);
		Nav.setBackBtn(this, null);
		adapter = new CoachCommentAdapter(this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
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

	private void initData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_load_ing), this);
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			HttpUtils.startPostAsyncRequest(Url.getCoachComment(), arr, 1, this);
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
			String data = Response.getData(response.getResultStr());
			adapter.setmCoachBean(GB_JsonUtils.getBean(data, "coach", CoachBean.class));
			adapter.setmListData(GB_JsonUtils.getBeanList(data, "list", CoachCommentBean.class));
			adapter.notifyDataSetChanged();
		}
	}
}
