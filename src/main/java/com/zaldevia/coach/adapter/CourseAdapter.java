/*
 * Backs a list of courses in which each row shows the course name, the venue, a current price, a
 * struck-through original price and a poster image loaded through GB_NetWorkUtils. Callers fill
 * the rows through setmListData and then refresh the view, and getCount and getView both read that
 * one list. A tap opens CourseActivity for a result. A long press asks the user to confirm a
 * delete and posts it to the course-delete URL; when Response.checkStr accepts the reply, the
 * course is dropped from the list and the list is redrawn.
 */
package com.zaldevia.coach.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.CourseActivity;
import com.zaldevia.coach.R;
import com.zaldevia.coach.entity.CourseBean;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter{
	
	/**
	 * Rows in display order. setmListData replaces a null with an empty list, so getCount and
	 * getView can call size and get without a null check.
	 */
	private List<CourseBean> mListData;
	
	private LayoutInflater mInflater;
	
	/**
	 * Used to host the dialogs and to start CourseActivity for a result, so the result with
	 * Config.REQUEST_UPDATE_CODE comes back to this activity.
	 */
	private Activity mActivity;
	
	public CourseAdapter(Activity activity){
		this.mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mListData = new ArrayList<CourseBean>();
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
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CourseAdapter.ViewHolder holder = null;
		// A new row inflates cell_course and caches its views in a ViewHolder stored as the tag. A
		// recycled row reuses that tag, so only the data binding below runs on each call.
		if (convertView == null) {
			holder = new CourseAdapter.ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_course, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.price_old = (TextView) convertView.findViewById(R.id.price_old);
			holder.price_now = (TextView) convertView.findViewById(R.id.price_now);
			holder.has_venue = (TextView) convertView.findViewById(R.id.has_venue);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
			convertView.setTag(holder);
		} else {
			holder = (CourseAdapter.ViewHolder) convertView.getTag();
		}
		final CourseBean bean = mListData.get(position);
		
		holder.name.setText(bean.getName());
		
		holder.has_venue.setText("（含场地费）");
		
		holder.venue_name.setText(bean.getVenues());

		holder.price_now.setText("¥" + Response.getCurrentPrice(bean.getPrice()));
		
		holder.price_old.setText("原价：¥" + Response.getCurrentPrice(bean.getOldPrice()));
		// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's other flags. Setting it again on a
		// recycled row that already has it changes nothing.
		holder.price_old.getPaint().setFlags(holder.price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		GB_NetWorkUtils.loadImage(bean.getPosterImg(), holder.img, GB_ImageCacheType.GB_ImageCacheTypeAll);
		
		// Listeners are set again on every bind so that a recycled row acts on the course it now
		// shows, which the handlers capture through the final bean.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CourseActivity.class);
				// The course id goes under the key named by tag_arg_1, and a fixed 1 goes under
				// tag_arg_2.
				intent.putExtra(mActivity.getString(R.string.tag_arg_1), bean.getId());
				intent.putExtra(mActivity.getString(R.string.tag_arg_2), 1);
				mActivity.startActivityForResult(intent, Config.REQUEST_UPDATE_CODE);
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(mActivity)
				.setTitle("注销")
				.setMessage("确定要删除这个课程吗？")
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The progress dialog stays up until one of the two network
								// callbacks dismisses it, so both the success and failure branches
								// call dismissProgressDialog.
								GB_ToolUtils.showProgressDialog(
										null,
										mActivity.getString(R.string.progress_exe_ing),
										mActivity);
								List<GB_NameObjectPair> arr = Url.getArr();
								arr.add(new GB_NameObjectPair(
										"tokenId", User
												.getTokenId()));
								
								arr.add(new GB_NameObjectPair("courseId", bean.getId()));
								HttpUtils
										.startPostAsyncRequest(
												Url.getCourseDelete(),
												arr,
												1,
												new GB_OnNetWorkListener() {

													@Override
													public void GB_requestDidSuccess(
															GB_Response response,
															int type) {
														GB_ToolUtils.dismissProgressDialog();
														if (Response
																.checkStr(response
																		.getResultStr())) {
															// The course is removed with List.remove(Object),
															// and notifyDataSetChanged then redraws so its row
															// disappears. A failed or rejected request leaves
															// the list untouched.
															mListData.remove(bean);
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
				// the long press is used up, so no click follows it
				return true;
			}
		});
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	public List<CourseBean> getmListData() {
		return mListData;
	}

	public void setmListData(List<CourseBean> mListData) {
		// A null argument becomes a fresh empty list. Any other list is stored as given, so later
		// changes to it appear after the next notifyDataSetChanged, which this setter does not
		// call.
		this.mListData = GB_ToolUtils.isNull(mListData) ? new ArrayList<CourseBean>() : mListData;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView price_old, price_now, has_venue, name, venue_name;
	}

}
