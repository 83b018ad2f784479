/*
 * Exercises the coach's order screens. OrderListActivity shows orders through OrderAdapter, which
 * splits them into a to-confirm group and a confirmed group, each under its own header row. Other
 * tests cover pull-to-refresh with and without a network, OrderDetailActivity's sections as an
 * order moves from booked to confirmed to commented, image loading and its cache, and the
 * adapter's grouping fed straight from JSON. Orders are made with book() on a course created by
 * addCourse().
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.zaldevia.coach.adapter.OrderAdapter;
import com.zaldevia.coach.entity.OrderBean;
import com.zaldevia.coach.global.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

	private static final String IMAGE = "src/main/res/drawable/radio_check.png";

	/**
	 * Same route as the course list: a set-up MainActivity, its order button, the started
	 * activity, then settle() for the first load.
	 */
	private OrderListActivity openOrders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_order).performClick();
		OrderListActivity list = (OrderListActivity) next(main);
		settle();
		return list;
	}

	@Test
	public void ordersComeInTwoGroupsNewestFirstAndConfirmingMovesOne() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		long course = addCourse("游泳", "").getLong("id");
		book(course, "早");
		book(course, "晚");
		OrderListActivity list = openOrders();
		layOut(list.listView);
		OrderAdapter adapter = list.adapter;
		// Two bookings give one header and two to-confirm rows; position 1, just under the header,
		// must be the later booking.
		assertEquals(3, adapter.getCount());
		View newest = adapter.getView(1, null, list.listView);
		assertEquals("晚", text(newest, R.id.nickname));
		assertEquals("待确认", text(newest, R.id.state));

		newest.findViewById(R.id.btn_confirm).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// After confirming, one order stays to confirm and one is confirmed, so the rows read
		// header, pending order, confirmed header, confirmed order, and position 2 is that header.
		assertEquals(1, adapter.getmNoConfirmOrdersListData().size());
		assertEquals("已确认", adapter.getmConfirmedOrdersListData().get(0).getOrderState().getName());
		assertEquals("已确认订单", text(adapter.getView(2, null, list.listView), R.id.text));
		layOut(list.listView);
		layOut(list.listView);
	}

	@Test
	public void pullingDownFromARowReloadsAndEndsTheRefresh() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		long course = addCourse("游泳", "").getLong("id");
		book(course, "学员1");
		OrderListActivity list = openOrders();
		ConnectivityManager connectivity = (ConnectivityManager) list.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// Each pass books one more student and then pulls: pass 2 expects a header plus 2 orders =
		// 3 rows, and pass 3 expects 4.
		for (int i = 2; i <= 3; i++) {
			layOut(list.listView);
			// Child 0 of the list is the pull header, which must be back to height 0 before each
			// pull.
			assertEquals("hidden pull header", 0, list.listView.getChildAt(0).getHeight());
			book(course, "学员" + i);
			if (i == 3) { // offline no request is sent and the pull ends at once, so the next one reloads
				// With no active network the pull sends nothing and shows the toast; restoring the
				// saved NetworkInfo lets the following pull reload.
				network.setActiveNetworkInfo(null);
				// The press starts 5 px below child 2's top, so the drag begins on an order row
				// rather than on the header.
				pull(list.listView, list.listView.getChildAt(2).getTop() + 5);
				assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
				network.setActiveNetworkInfo(online);
			}
			pull(list.listView, list.listView.getChildAt(2).getTop() + 5);
			settle();
			assertEquals("pull " + i, i + 1, list.adapter.getCount());
		}
	}

	/**
	 * A drag 200 px down: press at y, move 50 ms later and release 100 ms after the press, all
	 * sharing the press time t as their downTime.
	 */
	private void pull(View v, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 200, 0));
	}

	@Test
	public void orderDetailShowsTheSectionsOfEachStateAndTheStudentsComment() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		String photo = upload(IMAGE);
		long course = addCourse("游泳", photo).getLong("id");
		String orderNo = book(course, "小李");
		OrderListActivity list = openOrders();
		list.adapter.getView(1, null, list.listView).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The row click passes the order number under tag_arg_1.
		assertEquals(orderNo, intent.getStringExtra(list.getString(R.string.tag_arg_1)));

		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		settle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.alert).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_coach).getVisibility());
		assertEquals("学员：小李", text(detail.getWindow().getDecorView(), R.id.coach_name));
		ImageView poster = (ImageView) detail.findViewById(R.id.image_course);
		waitFor(() -> poster.getDrawable() != null);

		// Confirming goes straight to the service; the new detail screen then hides the alert and
		// shows the order section.
		post("/c/order/confirm", new JSONObject().put("tokenId", User.getTokenId()).put("orderNo", orderNo));
		detail = start(OrderDetailActivity.class, intent);
		settle();
		assertEquals(View.GONE, detail.findViewById(R.id.alert).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_order).getVisibility());

		// A type 2 comment with one photo and one impression makes the result section replace the
		// order section.
		post("/u/order/comment", new JSONObject().put("orderNo", orderNo).put("type", 2).put("comment", "很专业")
				.put("photos", new JSONArray().put(photo)).put("imps", new JSONArray().put(new JSONObject().put("name", "耐心").put("color", "FF6600"))));
		detail = start(OrderDetailActivity.class, intent);
		settle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_result).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_order).getVisibility());
		View screen = detail.getWindow().getDecorView();
		assertEquals("课程已完成，并获得了好评", text(screen, R.id.result_title));
		assertEquals("很专业", text(screen, R.id.result_comment));
		assertEquals("耐心", ((TextView) ((LinearLayout) detail.findViewById(R.id.result_impr_content)).getChildAt(0)).getText().toString());
		ImageView thumb = (ImageView) ((LinearLayout) detail.findViewById(R.id.result_img_content)).getChildAt(0);
		waitFor(() -> thumb.getDrawable() != null);
	}

	@Test
	public void imagesReportBitmapKeyAndPositionAndComeFromTheCacheTheSecondTime() throws Exception {
		String url = upload(IMAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		final List<Object> got = new ArrayList<Object>();
		GB_OnLoadImageListener listener = new GB_OnLoadImageListener() {
			@Override
			public void GB_loadImageDidFinish(Bitmap bitmap, Object key, int position) {
				got.add(bitmap);
				got.add(key);
				got.add(position);
			}
		};
		// The listener should get the bitmap, the URL as key and the position 7 passed in.
		GB_NetWorkUtils.loadImage(url, new ImageView(main), GB_ImageCacheType.GB_ImageCacheTypeAll, listener, 7);
		waitFor(() -> got.size() == 3);
		assertNotNull(got.get(0));
		assertEquals(url, got.get(1));
		assertEquals(7, got.get(2));
		// With the service stopped, the second load can only be served from the cache, and the
		// drawable must be set before loadImage returns, with no waiting.
		service.stop();
		ImageView again = new ImageView(main);
		GB_NetWorkUtils.loadImage(url, again, GB_ImageCacheType.GB_ImageCacheTypeAll);
		assertNotNull(again.getDrawable());
	}

	private List<OrderBean> orders(String json) {
		return GB_JsonUtils.getBeanList(json, OrderBean.class);
	}

	/**
	 * The order number doubles as the student's nickname, so rows are identified by nickname;
	 * createTime decides their order.
	 */
	private static String order(String no, long time) {
		return "{\"orderNo\":\"" + no + "\",\"createTime\":" + time
				+ ",\"orderState\":{\"name\":\"s\",\"color\":\"FF0000\"},\"user\":{\"nickname\":\"" + no + "\"},\"course\":{\"name\":\"c\"}}";
	}

	@Test
	public void adapterGroupsHeadersAndOrder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		OrderAdapter adapter = new OrderAdapter(main);
		adapter.setmConfirmedOrdersListData(orders("[" + order("a", 1) + "," + order("b", 3) + "," + order("c", 2) + "]"));
		adapter.notifyDataSetChanged();
		// Three confirmed orders plus their header give 4 rows, newest createTime first: b (3), c
		// (2), a (1), so b is at 1 and a at 3.
		assertEquals(4, adapter.getCount());
		assertEquals(R.layout.cell_order_header, adapter.getItemViewType(0));
		assertEquals("已确认订单", text(adapter.getView(0, null, null), R.id.text));
		assertEquals("b", text(adapter.getView(1, null, null), R.id.nickname));
		assertEquals("a", text(adapter.getView(3, null, null), R.id.nickname));

		adapter.setmNoConfirmOrdersListData(orders("[" + order("x", 5) + "," + order("y", 6) + "]"));
		adapter.notifyDataSetChanged();
		// Adding two pending orders gives 3 + 4 = 7 rows, with the pending group first and y (6)
		// before x (5); the confirmed header moves to 3 and b to 4, and item view types are layout
		// ids.
		assertEquals(7, adapter.getCount());
		assertEquals("待确认订单", text(adapter.getView(0, null, null), R.id.text));
		assertEquals(R.layout.cell_order_should_confirm, adapter.getItemViewType(1));
		assertEquals("y", text(adapter.getView(1, null, null), R.id.nickname));
		assertEquals(R.layout.cell_order_header, adapter.getItemViewType(3));
		assertEquals(R.layout.cell_order, adapter.getItemViewType(4));
		assertEquals("b", text(adapter.getView(4, null, null), R.id.nickname));
	}
}
