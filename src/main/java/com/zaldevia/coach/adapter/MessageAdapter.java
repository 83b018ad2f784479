/*
 * Shows messages as read-only list rows, each with a formatted creation time, the message text and
 * an image loaded through GB_NetWorkUtils. Rows come from the list given to setmListData. getView
 * draws them using the ViewHolder cached in each row's tag, and attaches no click handling.
 */
package com.zaldevia.coach.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.R;
import com.zaldevia.coach.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{
	
	/**
	 * Rows in display order. It is never null, because both the constructor and setmListData
	 * always store a list.
	 */
	private List<MessageBean> mListData;
	
	private LayoutInflater mInflater;
	
	public MessageAdapter(Activity activity){
		mInflater = LayoutInflater.from(activity);
		mListData = new ArrayList<MessageBean>();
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
		MessageAdapter.ViewHolder holder = null;
		// Only a newly inflated cell_message row looks up its views. Recycled rows take the holder
		// from the tag set here.
		if (convertView == null) {
			holder = new MessageAdapter.ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_message, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (MessageAdapter.ViewHolder) convertView.getTag();
		}
		final MessageBean bean = mListData.get(position);
		
		// GB_DateUtils renders the creation time as year-month-day with a 24-hour
		// hour:minute:second.
		holder.createtime.setText(GB_DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()));
		holder.content.setText(bean.getContent());
		
		GB_NetWorkUtils.loadImage(bean.getImg(), holder.img, GB_ImageCacheType.GB_ImageCacheTypeAll);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	public List<MessageBean> getmListData() {
		return mListData;
	}

	public void setmListData(List<MessageBean> mListData) {
		// Null is swapped for an empty list so that getCount and getView never call size or get on
		// null. The view refreshes only after notifyDataSetChanged.
		this.mListData = GB_ToolUtils.isNull(mListData) ? new ArrayList<MessageBean>() : mListData;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView createtime, content;
	}

}
