/*
 * Shows orders in two sections, orders awaiting confirmation and confirmed orders, and each
 * section gets a header row when its list is not blank. getCount, getItemViewType and getView must
 * agree on one position layout: header, unconfirmed rows, header, confirmed rows. Each unconfirmed
 * row has a confirm button that posts the order number and, on success, moves the order into the
 * confirmed list. Any order row opens OrderDetailActivity. notifyDataSetChanged is overridden to
 * sort both lists newest first by creation time before redrawing.
 */
package com.zaldevia.coach.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.OrderDetailActivity;
import com.zaldevia.coach.R;
import com.zaldevia.coach.entity.OrderBean;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	
	/**
	 * Orders still to be confirmed. Their header and rows come first in the list.
	 */
	private List<OrderBean> mNoConfirmOrdersListData;
	
	/**
	 * Confirmed orders, shown after the unconfirmed section. A successful confirm adds to this
	 * list.
	 */
	private List<OrderBean> mConfirmedOrdersListData;
	
	private LayoutInflater mInflater;
	
	private Activity mActivity;
	
	public OrderAdapter(Activity activity){
		mInflater = LayoutInflater.from(activity);
		mNoConfirmOrdersListData = new ArrayList<OrderBean>();
		mConfirmedOrdersListData = new ArrayList<OrderBean>();
		this.mActivity = activity;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getCount() {
		// One header is counted for each non-blank section. For example, 2 unconfirmed and 3
		// confirmed orders give 2 + 3 + 2 = 7 positions: a header at 0, unconfirmed orders at 1–2,
		// a header at 3 and confirmed orders at 4–6.
		int headerCount = 0;
		if(GB_ToolUtils.isNotBlank(mNoConfirmOrdersListData)){
			headerCount+=1;
		}
		if(GB_ToolUtils.isNotBlank(mConfirmedOrdersListData)){
			headerCount+=1;
		}
		return mNoConfirmOrdersListData.size() + mConfirmedOrdersListData.size() + headerCount;
	}
	
	@Override
	public int getViewTypeCount() {
		// Counts one type for headers when any section has rows, plus one for each non-blank
		// section. The result is 3 with both sections, 2 with one, and it is raised to 1 when both
		// are empty.
		int typeCount = 0;
		if(GB_ToolUtils.isNotBlank(mNoConfirmOrdersListData) || GB_ToolUtils.isNotBlank(mConfirmedOrdersListData)){
			typeCount+=1;
		}
		if(GB_ToolUtils.isNotBlank(mNoConfirmOrdersListData)){
			typeCount+=1;
		}
		if(GB_ToolUtils.isNotBlank(mConfirmedOrdersListData)){
			typeCount+=1;
		}
		if(typeCount < 1){
			typeCount = 1;
		}
		return typeCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type returned is a layout resource id, which getView inflates directly. With 2
		// unconfirmed orders, positions 0–2 take the first branch: 0 stays a header and 1–2 become
		// cell_order_should_confirm. Position 3 equals 2 + 1 and stays a header, and later
		// positions become cell_order. With no unconfirmed orders, position 0 stays a header and
		// every later position is cell_order.
		int type = R.layout.cell_order_header;
		if (position < mNoConfirmOrdersListData.size() + 1) {
			if(position != 0){
				type = R.layout.cell_order_should_confirm;
			}
		}else{
			if(position != mNoConfirmOrdersListData.size() + (mNoConfirmOrdersListData.size() == 0 ? 0 : 1)){
				type = R.layout.cell_order;
			}
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row for its type and builds a fresh holder. So confirmBtn is
		// set only for cell_order_should_confirm rows, and headerHolder only for header rows.
		ViewHolder holder = null;
		ViewHeaderHolder headerHolder = null;
		final int type = getItemViewType(position);
		switch (type) {
			case R.layout.cell_order_should_confirm:
				holder = new ViewHolder();
				convertView = mInflater.inflate(type, null);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.confirmBtn = (Button) convertView.findViewById(R.id.btn_confirm);
				break;
			case R.layout.cell_order:
				holder = new ViewHolder();
				convertView = mInflater.inflate(type, null);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				break;
			case R.layout.cell_order_header:
				headerHolder = new ViewHeaderHolder();
				convertView = mInflater.inflate(type, null);
				headerHolder.title = (TextView) convertView.findViewById(R.id.text);
				break;
		}
		final OrderBean bean;
		// The isNotBlank test sends an empty unconfirmed list straight to the confirmed branch,
		// where position 0 then matches the confirmed header.
		if( position < mNoConfirmOrdersListData.size() + 1 && GB_ToolUtils.isNotBlank(mNoConfirmOrdersListData)){
			if(position == 0){
				headerHolder.title.setText("待确认订单");
				return convertView;
			}else{
				bean = mNoConfirmOrdersListData.get(position - 1);
			}
		}else{
			if(position == mNoConfirmOrdersListData.size() + (mNoConfirmOrdersListData.size() == 0 ? 0 : 1)){
				headerHolder.title.setText("已确认订单");
				return convertView;
			}
			// Skips the confirmed header and the whole unconfirmed section, meaning its rows plus
			// its header if it has one. With 2 unconfirmed orders, position 4 maps to index 4 - 1
			// - 2 - 1 = 0.
			bean = mConfirmedOrdersListData.get(position - 1 - mNoConfirmOrdersListData.size()
					- (mNoConfirmOrdersListData.size() == 0 ? 0 : 1));
		}
		
		holder.nickname.setText(bean.getUser().getNickname());
		holder.title.setText(bean.getCourse().getName());
		holder.price.setText("¥" + Response.getCurrentPrice(bean.getTotalFee()));
		holder.time.setText(GB_DateUtils.getStringByFormat("MM-dd HH:mm", bean.getCreateTime()));
		holder.state.setText(bean.getOrderState().getName());
		// A # is prefixed here, so the state's colour must hold only the hex digits that
		// Color.parseColor accepts after it.
		holder.state.setTextColor(Color.parseColor("#" + bean.getOrderState().getColor()));
		// Only should-confirm rows have the button, because the holder is rebuilt on every call.
		if(holder.confirmBtn != null){
			holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mActivity)
					.setTitle("确认")
					.setMessage("确定要接受这个课程吗？")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									GB_ToolUtils.showProgressDialog(
											null,
											mActivity.getString(R.string.progress_exe_ing),
											mActivity);
									List<GB_NameObjectPair> arr = Url.getArr();
									arr.add(new GB_NameObjectPair(
											"tokenId", User
													.getTokenId()));
									
									// The order is identified by its order number, sent together
									// with the session token.
									arr.add(new GB_NameObjectPair("orderNo", bean.getOrderNo()));
									HttpUtils
											.startPostAsyncRequest(
													Url.getOrderConfirm(),
													arr,
													1,
													new GB_OnNetWorkListener() {

														@Override
														public void GB_requestDidSuccess(
																GB_Response response,
																int type) {
															GB_ToolUtils.dismissProgressDialog();
															// type echoes the 1 passed to startPostAsyncRequest
															// above. The order moves only when Response.checkStr
															// also accepts the reply.
															if (Response
																	.checkStr(response
																			.getResultStr()) && type == 1) {
																mNoConfirmOrdersListData.remove(bean);
																// The confirmed entry is parsed from the "order"
																// object in the response data instead of reusing
																// bean. notifyDataSetChanged then re-sorts both
																// lists and redraws.
																mConfirmedOrdersListData.add(GB_JsonUtils.getBean(Response.getData(response.getResultStr()), "order", OrderBean.class));
																notifyDataSetChanged();
															}
														}

														@Override
														public void GB_requestDidFailed(
																int errorCode) {
															GB_ToolUtils.dismissProgressDialog();
														}
													});
								}
							}).setNegativeButton("取消", null).show();
				}
			});
		}
		
		// Header rows return earlier, so only order rows get this tap handler, which passes the
		// order number to OrderDetailActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,OrderDetailActivity.class);
				intent.putExtra(mActivity.getString(R.string.tag_arg_1),bean.getOrderNo());
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Sorts the list in place by descending createTime, newest first: each position i is
		// compared with every later z, and the two are swapped when i is older. For example, times
		// [1, 3, 2] become [3, 1, 2] at i=0, then [3, 2, 1] at i=1.
		if(GB_ToolUtils.isNotBlank(mConfirmedOrdersListData)){
			OrderBean tempBean;
			for(int i =0;i < mConfirmedOrdersListData.size() - 1;i++){
				for(int z = i + 1;z < mConfirmedOrdersListData.size();z++){
					if(mConfirmedOrdersListData.get(i).getCreateTime() < mConfirmedOrdersListData.get(z).getCreateTime()){
						tempBean = mConfirmedOrdersListData.get(i);
						// The swap is done as insert-then-remove. add(i, item z) followed by
						// remove(i+1) replaces slot i and leaves every slot after i+1 where it
						// was, so z still holds its item. The same pair of calls then puts the old
						// item from slot i into slot z.
						mConfirmedOrdersListData.add(i,mConfirmedOrdersListData.get(z));
						mConfirmedOrdersListData.remove(i+1);
						
						mConfirmedOrdersListData.add(z,tempBean);
						mConfirmedOrdersListData.remove(z+1);
					}
				}
			}
		}
		// Same newest-first sort, applied to the unconfirmed list.
		if(GB_ToolUtils.isNotBlank(mNoConfirmOrdersListData)){
			OrderBean tempBean;
			for(int i =0;i < mNoConfirmOrdersListData.size() - 1;i++){
				for(int z = i + 1;z < mNoConfirmOrdersListData.size();z++){
					if(mNoConfirmOrdersListData.get(i).getCreateTime() < mNoConfirmOrdersListData.get(z).getCreateTime()){
						tempBean = mNoConfirmOrdersListData.get(i);
						mNoConfirmOrdersListData.add(i,mNoConfirmOrdersListData.get(z));
						mNoConfirmOrdersListData.remove(i+1);
						
						mNoConfirmOrdersListData.add(z,tempBean);
						mNoConfirmOrdersListData.remove(z+1);
					}
				}
			}
		}
		// Sorting finishes before the base notify, so every redraw sees both sections in order.
		super.notifyDataSetChanged();
	}

	public List<OrderBean> getmNoConfirmOrdersListData() {
		return mNoConfirmOrdersListData;
	}

	public void setmNoConfirmOrdersListData(List<OrderBean> mListData) {
		// The list is stored as given with no null replacement. It must not be null, because
		// getCount, getItemViewType and getView call size on it.
		this.mNoConfirmOrdersListData = mListData;
	}

	public List<OrderBean> getmConfirmedOrdersListData() {
		return mConfirmedOrdersListData;
	}

	public void setmConfirmedOrdersListData(List<OrderBean> mConfirmedOrdersListData) {
		// Stored as given. A null list would fail in getCount, which calls size on both lists.
		this.mConfirmedOrdersListData = mConfirmedOrdersListData;
	}

	public final class ViewHolder {
		public Button confirmBtn;
		public TextView nickname, state, title, price, time;
	}
	
	public final class ViewHeaderHolder {
		public TextView title;
	}

}
