/*
 * Supplies a list with a coach's comments, optionally preceded by two fixed rows: a coach-info row
 * and a plain header row. Those two rows exist only while mCoachBean is set. getCount,
 * getViewTypeCount, getItemViewType and getView all branch on mCoachBean, and getView subtracts 2
 * from the position to index mListData when the leading rows are present. Layout resource ids
 * double as view types. Each getView call inflates a new view instead of reusing convertView.
 */
package com.zaldevia.coach.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.options.GB_Alignment;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_SecurityUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.R;
import com.zaldevia.coach.entity.CoachBean;
import com.zaldevia.coach.entity.CoachCommentBean;
import com.zaldevia.coach.entity.CoachCommentPhotoBean;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练评价
 */
public class CoachCommentAdapter extends BaseAdapter {

	/**
	 * 列表项控件持有者
	 */
	public final class ViewHolder {
		// "第一行"教练详情
		// 头像、性别、昵称、好评率、标签
		public ImageView info_avatar, gender;
		/**
		 * The info_ fields, gender, haoping and zhicheng are filled only for the info row. The
		 * content fields are filled only for comment rows. The header row uses no holder.
		 */
		public TextView info_nickname, haoping, zhicheng;
		// contentView
		// 头像、昵称 + 时间、评论类型、评论内容，评论图片
		public ImageView content_avatar;
		public TextView content_nickname, comment, content;
		public LinearLayout photos;

	}

	/**
	 * 变量定义
	 */
	private List<CoachCommentBean> mListData;
	private LayoutInflater mInflater;
	/**
	 * Decides whether rows 0 and 1 exist, and so shifts every comment's position by 2.
	 */
	private CoachBean mCoachBean;
	private Activity mActivity;

	public CoachCommentAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
		mListData = new ArrayList<CoachCommentBean>();
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// 获取adapter的总数据
		int total = 0;
		// Example: with a coach set and 5 comments the count is 2 + 5 = 7. Without a coach it is
		// 5.
		if (GB_ToolUtils.isBlank(mCoachBean)) {
			total = 0;
		} else {
			total = 2;
		}
		return total + mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row, so callers cannot look rows
		// up through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// 返回View类型的数量
		if (GB_ToolUtils.isBlank(mCoachBean)) {
			return 1;
		}
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// With a coach set, position 0 is the info row, position 1 is the header, and the rest are
		// comments. Without a coach every row is a comment.
		if (GB_ToolUtils.isNotBlank(mCoachBean)) {
			if (position == 0) {
				return R.layout.cell_coach_comment_info;
			}
			if (position == 1) {
				return R.layout.cell_coach_comment_header;
			}
		}
		return R.layout.cell_coach_comment_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 呈现每条的集合
		int type = getItemViewType(position);
		ViewHolder holder = null;
		switch (type) {
		case R.layout.cell_coach_comment_info:
			holder = new ViewHolder();
			// Inflating with a null parent on every call means no row keeps views or added photos
			// from an earlier row.
			convertView = mInflater.inflate(type, null);
			holder.info_avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.info_nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.haoping = (TextView) convertView.findViewById(R.id.haoping);
			holder.zhicheng = (TextView) convertView.findViewById(R.id.zhicheng);
			break;

		case R.layout.cell_coach_comment_header:
			convertView = mInflater.inflate(type, null);
			// The header is static, so it is returned before any binding.
			return convertView;

		case R.layout.cell_coach_comment_content:
			holder = new ViewHolder();
			convertView = mInflater.inflate(type, null);
			holder.content_avatar = (ImageView) convertView.findViewById(R.id.content_avatar);
			holder.content_nickname = (TextView) convertView.findViewById(R.id.content_nickname);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.photos = (LinearLayout) convertView.findViewById(R.id.photos);
			break;

		default:
			break;
		}
		// Worked example: with a coach set, position 4 becomes item 2, the third comment. Without
		// a coach, position 4 reads item 4 directly.
		int item = position;
		if (GB_ToolUtils.isNotBlank(mCoachBean)) {
			if (position == 0) {
				GB_NetWorkUtils.loadImage(mCoachBean.getAvatar(), holder.info_avatar, GB_ImageCacheType.GB_ImageCacheTypeAll, null, item);
				holder.gender.setImageResource(User.isMale(mCoachBean.getGender()) ? R.drawable.icon_main_male : R.drawable.icon_main_female);
				holder.info_nickname.setText(mCoachBean.getNickname());
				holder.zhicheng.setText(mCoachBean.getLabels());
				holder.haoping.setText("好评率：" + mCoachBean.getFavRate());
				return convertView;
			}
			if (position == 1) {
				return convertView;
			}
			item -= 2;
		}
		// This call relies on getCount matching mListData, and the list is read without any bounds
		// check.
		CoachCommentBean commentBean = mListData.get(item);
		GB_NetWorkUtils.loadImage(commentBean.getUser().getAvatar(), holder.content_avatar, GB_ImageCacheType.GB_ImageCacheTypeAll, null, item);
		String nickname = commentBean.getUser().getNickname();
		if (GB_StringUtils.isBlank(nickname)) {
			// A blank nickname falls back to the user's phone, masked by
			// GB_SecurityUtils.getMaskString.
			nickname = GB_SecurityUtils.getMaskString(commentBean.getUser().getPhone(), 6, GB_Alignment.GB_AlignmentCenter);
		}
		// The creation time is formatted as yyyy-MM-dd and shown after the name, separated by a
		// space.
		holder.content_nickname.setText(nickname + " " + GB_DateUtils.getStringByFormat("yyyy-MM-dd", commentBean.getCreateTime()));
		// The numeric comment type is turned into display text by Response.getCurrentComment.
		holder.comment.setText(Response.getCurrentComment(commentBean.getType()));
		holder.content.setText(commentBean.getComment());
		if (GB_ToolUtils.isBlank(commentBean.getPhotos())) {
			// A blank photo list hides the strip so it takes no space.
			holder.photos.setVisibility(View.GONE);
		} else {
			holder.photos.setVisibility(View.VISIBLE);
			for (CoachCommentPhotoBean photoBean : commentBean.getPhotos()) {
				ImageView imageView = new ImageView(mActivity);
				// Each photo gets its own 40dp square, center-cropped ImageView with a 5dp left
				// margin, added to the freshly inflated strip.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GB_DeviceUtils.dp2px(mActivity, 40), GB_DeviceUtils.dp2px(mActivity, 40));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				params.setMargins(GB_DeviceUtils.dp2px(mActivity, 5), 0, 0, 0);
				holder.photos.addView(imageView, params);
				// The photo id, cast to int, is passed where the avatar calls pass the row index.
				GB_NetWorkUtils.loadImage(photoBean.getUrl(), imageView, GB_ImageCacheType.GB_ImageCacheTypeAll, null, (int) photoBean.getId());
			}
		}
		return convertView;
	}

	public List<CoachCommentBean> getmListData() {
		return mListData;
	}

	public void setmListData(List<CoachCommentBean> mListData) {
		// A null argument becomes an empty list. Otherwise the given list itself is stored, so
		// later changes to it show up in this adapter.
		this.mListData = GB_ToolUtils.isNull(mListData) ? new ArrayList<CoachCommentBean>() : mListData;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public CoachBean getmCoachBean() {
		return mCoachBean;
	}

	public void setmCoachBean(CoachBean mCoachBean) {
		// Setting or clearing the coach adds or removes the two leading rows and changes getCount
		// by 2.
		this.mCoachBean = mCoachBean;
	}

}
