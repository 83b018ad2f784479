/*
 * Shows one order's details for the coach. The order number arrives as an intent extra, and
 * initData posts it with the user's token as request tag 1. An accepted response is parsed into
 * orderBean, and setDataSource then fills the views from it. setDataSource first hides the alert,
 * the result block and the order, course and student sections, then reveals sections according to
 * the order state id. A failed request only closes the progress dialog, so the screen stays as the
 * layout inflated it.
 */
package com.zaldevia.coach;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.entity.OrderBean;
import com.zaldevia.coach.entity.OrderCommentPhotoBean;
import com.zaldevia.coach.entity.OrderImpressionBean;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.List;

@SuppressLint("HandlerLeak") public class OrderDetailActivity extends BaseActivity implements GB_OnNetWorkListener,View.OnClickListener {

	final String sdcardTempFilePath = GB_FileUtils.getDalviNorTempPath() + "/tmp_mnying.png";  

	/**
	 * Read once from the intent extra keyed by tag_arg_1 and sent as the orderNo request
	 * parameter.
	 */
	private String orderNo;
	/**
	 * Null until the first accepted tag 1 response; setDataSource dereferences it and its nested
	 * beans directly, so it must only run after parsing.
	 */
	private OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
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
		orderNo = getIntent().getStringExtra(getString(R.string.tag_arg_1));
		Nav.setTitle(getString(R.string.a_order_detail_title_text), this);
		Nav.setBackBtn(this, null);
	}
	
	private void initData() {
		// With no network nothing is sent and no callback arrives, so the screen keeps its layout
		// defaults.
		if (GB_NetWorkUtils.checkNetWork()) {
			// The dialog is opened only when GB_ToolUtils reports none showing, so an existing one
			// is reused.
			if (!GB_ToolUtils.isShowing()) {
				GB_ToolUtils.showProgressDialog(null, getString(R.string.progress_load_ing), this);	
			}
			List<GB_NameObjectPair> arr =  Url.getArr();
			arr.add(new GB_NameObjectPair("orderNo",orderNo+""));
			arr.add(new GB_NameObjectPair("tokenId",User.getTokenId()));
			// Tag 1 is the value GB_requestDidSuccess checks before parsing the order.
			HttpUtils.startPostAsyncRequest(Url.getOrderDetail(), arr, 1, this);
		}
	}
	
	
	private void setDataSource() {
		// The state id drives the visibility chain at the end of this method.
		long statusCode = orderBean.getOrderState().getId();
		
		LinearLayout layout_status = (LinearLayout)findViewById(R.id.layout_status);
		layout_status.setVisibility(View.VISIBLE);
		
		LinearLayout layout_status_blank = (LinearLayout)findViewById(R.id.layout_status_blank);
		layout_status_blank.setVisibility(View.VISIBLE);
		
		TextView status = (TextView)findViewById(R.id.status);
		// The header combines the order number with the creation time formatted as yyyy-MM-dd
		// HH:mm:ss.
		status.setText("订单号："+orderBean.getOrderNo() +" 下单时间："+GB_DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss", orderBean.getCreateTime()));
		
		TextView alert = (TextView)findViewById(R.id.alert);
		// Hidden first, so only the state branches at the end can show the alert and result block,
		// and a reload with another state leaves none of them visible by mistake.
		alert.setVisibility(View.GONE);
		
		LinearLayout layout_result = (LinearLayout)findViewById(R.id.layout_result);
		layout_result.setVisibility(View.GONE);
		if(GB_ToolUtils.isNotBlank(orderBean.getComment())){
			TextView result_title = (TextView)findViewById(R.id.result_title);
			// The title appends the rating text that Response.getCurrentComment gives for the
			// comment type.
			result_title.setText("课程已完成，并获得了"+Response.getCurrentComment(orderBean.getComment().getType()));
			
			TextView result_comment = (TextView)findViewById(R.id.result_comment);
			result_comment.setText(orderBean.getComment().getComment());
			
			LinearLayout result_img_content = (LinearLayout)findViewById(R.id.result_img_content);
			// Cleared before adding, so another call to setDataSource does not duplicate the
			// thumbnails.
			result_img_content.removeAllViews();
			int index=0;
			for (OrderCommentPhotoBean obj : orderBean.getComment().getPhotos()) {
				ImageView iv = new ImageView(this);
				// Each photo is a 40x40 dp center-cropped thumbnail. The first has no left margin
				// and each later one has 5 dp, so a row of three spans 130 dp.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GB_DeviceUtils.dp2px(OrderDetailActivity.this, 40),GB_DeviceUtils.dp2px(this, 40));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				lp.setMargins(index==0?0:GB_DeviceUtils.dp2px(OrderDetailActivity.this, 5), 0, 0, 0);
				result_img_content.addView(iv, lp);
				GB_NetWorkUtils.loadImage(obj.getUrl(), iv,GB_ImageCacheType.GB_ImageCacheTypeAll,null,(int)obj.getId());
				index++;
			}
		}
		
		LinearLayout result_impr_content = (LinearLayout)findViewById(R.id.result_impr_content);
		// Cleared even when there are no impressions, so tags from an earlier load are removed.
		result_impr_content.removeAllViews();
		if(GB_ToolUtils.isNotBlank(orderBean.getImps())){
			int index=0;
			for (OrderImpressionBean obj : orderBean.getImps()) {
				TextView text = new TextView(this);
				text.setTextSize(14);
				text.setTextColor(Color.WHITE);
				text.setText(obj.getName());
				// Color.parseColor needs the leading '#', so the color field is expected without
				// it. A value parseColor cannot read throws IllegalArgumentException.
				text.setBackgroundColor(Color.parseColor("#"+obj.getColor()));
				text.setPadding(GB_DeviceUtils.dp2px(OrderDetailActivity.this, 1), 0, GB_DeviceUtils.dp2px(OrderDetailActivity.this, 1), 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Same spacing rule as the photos: 5 dp before every tag but the first.
				lp.setMargins(index==0?0:GB_DeviceUtils.dp2px(OrderDetailActivity.this, 5), 0, 0, 0);
				result_impr_content.addView(text, lp);
				index++;
			}
		}
		
		LinearLayout layout_order = (LinearLayout)findViewById(R.id.layout_order);
		// The order, course and student sections all start hidden; only the state chain below
		// shows them.
		layout_order.setVisibility(View.GONE);
		
		TextView order_name = (TextView)findViewById(R.id.order_name);
		order_name.setText(orderBean.getCourse().getName());
		
		TextView order_time = (TextView)findViewById(R.id.order_time);
		order_time.setText("预约时间："+orderBean.getCourseTime());
		
		
		TextView order_status = (TextView)findViewById(R.id.order_status);
		order_status.setText(orderBean.getOrderState().getName());
		
		//课程
		LinearLayout layout_course = (LinearLayout)findViewById(R.id.layout_course);
		layout_course.setVisibility(View.GONE);
		
		TextView course_name = (TextView)findViewById(R.id.course_name);
		course_name.setText(orderBean.getCourse().getName());
		
		TextView course_price = (TextView)findViewById(R.id.course_price);
		// The total fee goes through Response.getCurrentPrice and is shown after the ¥ sign.
		course_price.setText("¥"+Response.getCurrentPrice(orderBean.getTotalFee()));
		
		TextView course_detail = (TextView)findViewById(R.id.course_detail);
		course_detail.setText(orderBean.getCourse().getIntroduce());
		
		ImageView image_course = (ImageView)findViewById(R.id.image_course);
		GB_NetWorkUtils.loadImage(orderBean.getCourse().getPosterImg(), image_course,GB_ImageCacheType.GB_ImageCacheTypeAll);
		
		LinearLayout layout_course_blank = (LinearLayout)findViewById(R.id.layout_course_blank);
		layout_course_blank.setVisibility(View.GONE);
		
		//学员
		LinearLayout layout_coach = (LinearLayout)findViewById(R.id.layout_coach);
		layout_coach.setVisibility(View.GONE);
		
		TextView coach_name = (TextView)findViewById(R.id.coach_name);
		coach_name.setText("学员："+orderBean.getUser().getNickname());
		
		TextView coach_phone = (TextView)findViewById(R.id.coach_phone);
		coach_phone.setText("联系电话："+orderBean.getUser().getPhone());
		
		TextView coach_remark = (TextView)findViewById(R.id.coach_remark);
		coach_remark.setText("备注："+orderBean.getRemark());
		// The remark line is always filled but shown only when the remark is not blank.
		coach_remark.setVisibility(GB_StringUtils.isBlank(orderBean.getRemark()) ? View.GONE : View.VISIBLE);
		// Every listed state except 6 shows the same four blocks (order, course, course spacer,
		// student). States 0 and 1 also show the 30-minute auto-cancel alert, for an unpaid order
		// and for a coach who has not answered. State 6 shows only the result block. An unlisted
		// id, for example 8, leaves all of them hidden.
		if(statusCode == 2){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 0){
			alert.setText("30分钟未支付，将自动取消订单");
			alert.setVisibility(View.VISIBLE);
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 1){
			alert.setText("30分钟教练未应答，将自动取消订单");
			alert.setVisibility(View.VISIBLE);
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 3){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 4){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 7){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 23){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 21 || statusCode == 22 || statusCode == 24){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 5){
			layout_order.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.VISIBLE);
			layout_course_blank.setVisibility(View.VISIBLE);
			layout_coach.setVisibility(View.VISIBLE);
		}else if(statusCode == 6){
			// The comment, photos and impressions filled above are visible only in this state,
			// because the result block holds them.
			layout_result.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void GB_requestDidFailed(int tag) {
		// Only the dialog closes; orderBean and the views keep whatever they held before.
		GB_ToolUtils.dismissProgressDialog();
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response,int tag) {
		// For the tag 1 request sent by initData, the progress dialog closes before the result is
		// checked.
		if (tag != 2) {
			GB_ToolUtils.dismissProgressDialog();
		}
		if (Response.checkStr(response.getResultStr())) {
			if(tag == 1){
				// The "order" object inside the response data is mapped to OrderBean, which
				// setDataSource then reads.
				orderBean = GB_JsonUtils.getBean(Response.getData(response.getResultStr()),"order",OrderBean.class);
				setDataSource();
			}
			
		}else{
			if(tag == 2){
				GB_ToolUtils.dismissProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
}
