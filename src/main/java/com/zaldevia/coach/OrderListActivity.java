/*
 * Lists the coach's orders in a pull-to-refresh list. Both the first load and each pull call
 * initData, which requests page 1 with Config.PAGE_SIZE entries as tag 1. Either callback ends the
 * pull indicator and dismisses the progress dialog. An accepted response replaces the adapter's
 * confirmed and unconfirmed lists from the "confirmedOrders" and "noConfirmOrders" keys, then
 * notifies it.
 */
package com.zaldevia.coach;

import android.os.Bundle;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_PullRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.adapter.OrderAdapter;
import com.zaldevia.coach.entity.OrderBean;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

public class OrderListActivity extends BaseActivity implements GB_OnNetWorkListener {

	GB_PullRefreshListView listView;
	/**
	 * Created and attached in initFrame before the first initData, so the callback always has an
	 * adapter to fill.
	 */
	OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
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
		Nav.setTitle(getString(R.string.a_order_list_title_text), this);
		Nav.setBackBtn(this, null);
		listView = (GB_PullRefreshListView) findViewById(R.id.listview);
		adapter = new OrderAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new GB_OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull reloads from page 1, so the list is replaced rather than extended.
				initData();
			}
		});
	}
	
	private void initData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_load_ing), this);	
			List<GB_NameObjectPair> arr =  Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			// Always page 1; this screen requests no later pages.
			arr.add(new GB_NameObjectPair("pageNumber", "1"));
			arr.add(new GB_NameObjectPair("pageSize", Config.PAGE_SIZE+""));
			HttpUtils.startPostAsyncRequest(Url.getOrderList(), arr, 1, this);
		} else {
			// No request means no callback, so a pull ends here.
			listView.setOnRefreshComplete();
		}
	}
	
	@Override
	public void GB_requestDidFailed(int tag) {
		listView.setOnRefreshComplete();
		GB_ToolUtils.dismissProgressDialog();
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response,int tag) {
		// Ended on every response, accepted or not, so the pull indicator stops either way.
		listView.setOnRefreshComplete();
		GB_ToolUtils.dismissProgressDialog();
		if (Response.checkStr(response.getResultStr())) {
			if (tag == 1) {
				// Both lists are parsed from the same data payload and set before
				// notifyDataSetChanged, so the list redraws once with both.
				adapter.setmConfirmedOrdersListData(GB_JsonUtils.getBeanList(Response.getData(response.getResultStr()),"confirmedOrders",OrderBean.class));
				adapter.setmNoConfirmOrdersListData(GB_JsonUtils.getBeanList(Response.getData(response.getResultStr()),"noConfirmOrders",OrderBean.class));
				adapter.notifyDataSetChanged();
			}
		}
	}
}
