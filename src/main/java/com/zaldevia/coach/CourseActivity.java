/*
 * Builds the screen for publishing a new course or editing an existing one, and sends the result
 * to the server. onCreate builds the views, then fills the form either at once (new course, empty
 * form) or after a detail request returns (edit). Photos come from the camera or gallery, go
 * through a crop activity, are shrunk and kept as bitmaps, while photos already on the server are
 * kept as URLs. submit checks the fields and uploads the local bitmaps one per round trip, calling
 * itself again after each upload, and finally posts the course. All requests report to the two
 * listener callbacks, which tell them apart by request type 1 (detail), 2 (image upload) or 3 (add
 * or update).
 */
package com.zaldevia.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.entity.CourseBean;
import com.zaldevia.coach.entity.CoursePhotoBean;
import com.zaldevia.coach.entity.CourseTimeBean;
import com.zaldevia.coach.entity.ImageUploadBean;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.GB_NameObjectPair;
import com.zaldevia.coach.global.Nav;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.ConstantUtils;
import com.zaldevia.coach.utils.HttpUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network listener, so detail, upload and save responses all arrive in
 * GB_requestDidSuccess or GB_requestDidFailed and are routed by the request type number passed
 * when each request starts.
 */
public class CourseActivity extends BaseActivity implements
		GB_OnNetWorkListener {

	/**
	 * 公共
	 */
	private Long courseId;
	/**
	 * Stays null for a new course and is set from the detail response when editing; a non-null
	 * bean is what makes submit call update instead of add and picks the success message.
	 */
	private CourseBean bean;

	/**
	 * 编辑
	 */
	private EditText name_text;
	private EditText profile_text;
	private EditText effect_text;
	private EditText price_old_text;
	private EditText price_now_text;
	private EditText venue_text_1;
	private EditText venue_text_2;
	private EditText venue_text_3;

	private LinearLayout photo_content;

	/**
	 * Shared by two steps: the camera writes its full-size picture here, and the upload thread
	 * later deletes it and rewrites it with each bitmap before sending, so one file carries every
	 * upload in turn.
	 */
	final String sdcardTempFilePath = GB_FileUtils.getDalviNorTempPath()
			+ "/tmp_mnying.png";
	/**
	 * The crop activity writes its output here, and the crop branch of onActivityResult reads the
	 * bitmap back from this path rather than from the returned intent.
	 */
	final String sdcardResultFilePath = GB_FileUtils.getDalviNorTempPath()
			+ "/tmp_result_mnying.png"; // 返回的路径

	private Spinner site_spinner;
	/**
	 * Labels shown in the site spinner; siteMap ties them to the codes "1" and "0" that the server
	 * uses.
	 */
	private String[] siteStrs = { "是", "否" };
	private LinearLayout style_layout;
	/**
	 * Ten options; the chosen position i is sent as type i + 1, so "1对1" is type 1 and "1对10" is
	 * type 10.
	 */
	private String[] styleStrs = { "1对1", "1对2", "1对3", "1对4", "1对5", "1对6",
			"1对7", "1对8", "1对9", "1对10" };

	private LinearLayout time_content_layout;
	private RelativeLayout time_title_layout;
	private LinearLayout time_body_layout;
	private View time_body_line;

	/**
	 * Used both to label the day tabs and to match course times to the selected day, so only month
	 * and day take part in the comparison.
	 */
	private String dateFormat = "MM.dd";

	/**
	 * Holds the seven day tabs so a click can reset every tab to white before highlighting the
	 * chosen one.
	 */
	private List<TextView> timeTitleList = new ArrayList<TextView>();
	private LinearLayout time_layout;
	private LinearLayout time_content_title_layout;

	/**
	 * Radio images in the same order as styleStrs, so a list position equals the style index the
	 * click handler compares against.
	 */
	private List<ImageView> styleList = new ArrayList<ImageView>();

	/**
	 * Taken from the loaded bean; its entries' states are toggled in place by the hour grid and
	 * sent back as "times" on update.
	 */
	private List<CourseTimeBean> timeBeanList;

	/**
	 * Zero-based position in styleStrs; a bean type of 3 gives index 2.
	 */
	private int styleIndex = 0;
	/**
	 * Site code, not label; the default "0" makes the spinner open on "否".
	 */
	private String site = "0";

	/**
	 * photoUrlList keeps photos already on the server that the user has not deleted;
	 * photoBitmapList keeps new local photos that still have to be uploaded.
	 */
	private List<String> photoUrlList = new ArrayList<String>();
	private List<Bitmap> photoBitmapList = new ArrayList<Bitmap>();

	/**
	 * The day selected in the tab row, as MM.dd; starts as today and changes on each tab click.
	 */
	private String date;

	/**
	 * Position in photoBitmapList of the next bitmap to upload; it advances only in the upload
	 * success handler and is reset to 0 in setDataSource.
	 */
	private int photoIndex = 0;

	/**
	 * Pairs each uploaded bitmap with the URL the server returned, in upload order, so the seq
	 * numbers follow the order the photos were added. It is filled as each upload succeeds.
	 */
	private Map<Bitmap, String> photoBitmapMap = new LinkedHashMap<Bitmap, String>();

	/**
	 * Code-to-label map, filled by the instance initializer below before any method runs.
	 */
	private Map<String, String> siteMap = new HashMap<String, String>();
	{
		siteMap.put("0", "否");
		siteMap.put("1", "是");
	}

	/**
	 * The camera branch does not need data because the picture was written to sdcardTempFilePath;
	 * both camera and gallery images go to the crop activity with size -1, meaning a free crop,
	 * whose result comes back as REQUEST_CUT_CODE.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == Config.REQUEST_TAKE_PHOTO_CODE)// 相机
			startPhotoZoom(Uri.fromFile(new File(sdcardTempFilePath)), -1);
		else if (data != null) {

			if (requestCode == Config.REQUEST_GALLERY_CODE)// 相册
				startPhotoZoom(data.getData(), -1);
			else if (requestCode == Config.REQUEST_CUT_CODE) {// 取得裁剪后的图片
				// A result without extras is ignored, even though the bitmap itself is read from
				// the file path.
				Bundle extras = data.getExtras();

				if (extras != null) {
					Bitmap bmp = null;

					try {
						bmp = GB_FileUtils
								.getBitmapFromPath(sdcardResultFilePath);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The image is scaled only when its longer side is over maxSize, down to
					// maxSize. Otherwise the cropped bitmap is kept as it is.
					if (bmp != null) {
						float scale = 0;
						float maxSize = 500;

						// Example: a 1000x600 crop has width as its longer side, scale = 500 /
						// 1000 = 0.5, giving 500x300; a 400x300 crop leaves scale at 0 and is
						// kept.
						if (bmp.getWidth() > bmp.getHeight()) {
							if (bmp.getWidth() > maxSize)
								scale = maxSize / bmp.getWidth();
						} else {
							if (bmp.getHeight() > maxSize)
								scale = maxSize / bmp.getHeight();
						}

						if (scale != 0)
							bmp = GB_BitmapUtils.getScaleBitmap(bmp, scale);

						// Final copy so the delete listener below can remove this exact bitmap
						// from the list.
						final Bitmap resultBmp = bmp;

						// Only stored here; it is uploaded later, one at a time, by submit.
						photoBitmapList.add(resultBmp);

						final ImageView photoiv = new ImageView(this);
						photoiv.setScaleType(ScaleType.FIT_CENTER);
						LinearLayout.LayoutParams photoivlp = new LinearLayout.LayoutParams(
								GB_DeviceUtils.dp2px(this, 60),
								GB_DeviceUtils.dp2px(this, 60));
						photoivlp.setMargins(GB_DeviceUtils.dp2px(this, 5), 0,
								0, 0);
						photoiv.setImageBitmap(resultBmp);
						photo_content.addView(photoiv, photoivlp);
						// A tap asks for confirmation, then removes both the bitmap from the
						// upload list and its thumbnail, so a deleted photo is never uploaded.
						photoiv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(CourseActivity.this)
										.setTitle("删除")
										.setMessage("确定要删除这张图片吗？")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														photoBitmapList
																.remove(resultBmp);
														photo_content
																.removeView(photoiv);
													}
												})
										.setNegativeButton("取消", null).show();
							}
						});
					}
				}
			}

		}

		// Passed on after handling so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFrame must run before either data path because setDataSource and initData both use
		// the views it looks up.
		super.onCreate(savedInstanceState);

		// courseId is read only when the intent's second tag argument is 1; otherwise it stays
		// null and the page works as "new course", filling the form at once instead of waiting for
		// a detail request.
		setContentView(R.layout.activity_course);

		/**
		 * 
		 * 获取本页参数
		 */

		if (getIntent().getIntExtra(getString(R.string.tag_arg_2), 0) == 1)
			courseId = getIntent().getLongExtra(getString(R.string.tag_arg_1),
					0);

		/**
		 * 
		 * 初始化页面
		 */
		initFrame();

		/**
		 * 设置数据源
		 */
		if (GB_ToolUtils.isNull(courseId))
			setDataSource();
		else
			initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Starts the analytics session for this screen; onPause ends it, so the two calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/*********************************************************************************************************************************************************/
	/* * * * * * * * * Data Source * * * * * * **********************/
	/*********************************************************************************************************************************************************/

	private void initData() {
		// Without a network nothing is requested and the form stays empty; the progress dialog is
		// shown only if none is already showing.
		if (GB_NetWorkUtils.checkNetWork()) {
			if (!GB_ToolUtils.isShowing())
				GB_ToolUtils.showProgressDialog(
						null,
						getString(R.string.progress_load_ing), this);

			// Common parameters from Url.getArr, plus the token and the course to load.
			List<GB_NameObjectPair> arr = Url.getArr();
			arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
			arr.add(new GB_NameObjectPair("courseId", courseId));
			// Type 1 sends the response to the branch that builds the bean and calls
			// setDataSource.
			HttpUtils.startPostAsyncRequest(Url.getCourseDetail(),
					arr, 1, this);
		}
	}

	/*********************************************************************************************************************************************************/
	/* * * * * * * * * Frame * * * * * * **********************/
	/*********************************************************************************************************************************************************/

	private void initFrame() {
		// The title, like the submit button text, is chosen by whether a course id was passed in.
		Nav.setTitle(getString(GB_ToolUtils.isNull(courseId) ? R.string.a_course_pub_title_text
				: R.string.a_course_edit_title_text), this);

		Nav.setBackBtn(this, null);

		/**
		 * 编辑
		 */

		name_text = (EditText) findViewById(R.id.name_text);
		profile_text = (EditText) findViewById(R.id.profile_text);
		effect_text = (EditText) findViewById(R.id.effect_text);
		price_old_text = (EditText) findViewById(R.id.price_old_text);
		price_now_text = (EditText) findViewById(R.id.price_now_text);

		venue_text_1 = (EditText) findViewById(R.id.venue_text_1);
		venue_text_2 = (EditText) findViewById(R.id.venue_text_2);
		venue_text_3 = (EditText) findViewById(R.id.venue_text_3);

		photo_content = (LinearLayout) findViewById(R.id.photo_content);
		time_content_layout = (LinearLayout) findViewById(R.id.time_content_layout);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		time_title_layout = (RelativeLayout) findViewById(R.id.time_title_layout);
		style_layout = (LinearLayout) findViewById(R.id.style_layout);
		time_body_layout = (LinearLayout) findViewById(R.id.time_body_layout);
		time_body_line = findViewById(R.id.time_body_line);
		time_content_title_layout = (LinearLayout) findViewById(R.id.time_content_title_layout);
		site_spinner = (Spinner) findViewById(R.id.site_spinner);

		/**
		 * 编辑时间
		 * */

		if (GB_ToolUtils.isNotNull(courseId)) {
			// Each day tab is a quarter of the screen wide; the tab row is built only when
			// editing.
			int width = GB_DeviceUtils.getScreenWidth(this) / 4;

			SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			Calendar calendar = Calendar.getInstance();

			// The first tab is today and starts highlighted, so date is set to match it.
			date = df.format(calendar.getTime());

			for (int i = 0; i < 7; i++) {
				if (i > 0) {
					// Moves the calendar one day forward for each later tab, giving today plus six
					// days; roll leaves the year field alone, and only month and day are
					// formatted.
					calendar.roll(Calendar.DAY_OF_YEAR, 1);

					View line = new View(this);
					line.setBackgroundColor(getResources().getColor(
							R.color.app_line_color));
					LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
							1, GB_DeviceUtils.dp2px(this, 36));
					time_content_title_layout.addView(line, lineLp);
				}

				final TextView timeTitleTv = new TextView(this);
				timeTitleTv.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams timeTitleTvLp = new LinearLayout.LayoutParams(
						width, GB_DeviceUtils.dp2px(this, 36));
				// Captured per tab so the click handler stores the date that tab shows.
				final String currentDate = df.format(calendar.getTime());
				timeTitleTv.setText(currentDate);
				timeTitleTv.setBackgroundColor(i == 0 ? getResources().getColor(
						R.color.app_select_gray_color) : Color.WHITE);
				timeTitleTv.setTextColor(getResources().getColor(
						R.color.app_gray_color));
				timeTitleTv.setTextSize(12);
				time_content_title_layout.addView(timeTitleTv, timeTitleTvLp);
				timeTitleList.add(timeTitleTv);

				// A tab click clears all highlights, marks this tab, stores its date and rebuilds
				// the hour grid for that day.
				timeTitleTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						for (TextView view : timeTitleList) {
							view.setBackgroundColor(Color.WHITE);
						}

						timeTitleTv.setBackgroundColor(getResources().getColor(
								R.color.app_select_gray_color));
						
						date = currentDate;
						
						setCurrentTimeContentLayout();
					}
				});
			}
		}

		// Same button for both modes; only its label differs.
		Button btn = (Button) findViewById(R.id.btn_submit);
		btn.setText(getString(GB_ToolUtils.isNull(courseId) ? R.string.a_course_btn_submit_text
				: R.string.a_course_btn_save_text));

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Logs the click to both analytics services, then offers camera (item 0) or gallery (item
		// 1); results come back through onActivityResult.
		OnClickListener photoOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(CourseActivity.this, ConstantUtils.CLICK_ADD_COURSE_PHOTO_ID);
				
				JSONObject eventObject = new JSONObject();
				ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击添加课程照片",
						eventObject);
				
				final String[] photoSourceStrs = new String[] { "相机", "相册" };

				AlertDialog alertDialog = new AlertDialog.Builder(
						CourseActivity.this)
						.setTitle("请选择")
						.setItems(photoSourceStrs,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										if (which == 0) {
											// EXTRA_OUTPUT makes the camera save to
											// sdcardTempFilePath, which the camera branch of
											// onActivityResult then hands to the crop step.
											Intent cameraintent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);

											cameraintent
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	sdcardTempFilePath)));
											startActivityForResult(
													cameraintent,
													Config.REQUEST_TAKE_PHOTO_CODE);
										} else if (which == 1) {
											// The picked image's URI comes back in data.getData(),
											// which the gallery branch passes to the crop step.
											Intent intent = new Intent(
													Intent.ACTION_PICK, null);

											intent.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(
													intent,
													Config.REQUEST_GALLERY_CODE);
										}
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}

		};

		findViewById(R.id.btn_add_photo).setOnClickListener(photoOnClickListener);
	}

	/*********************************************************************************************************************************************************/
	/* * * * * * * * * Layout Frame * * * * * * **********************/
	/*********************************************************************************************************************************************************/

	/**
	 * 详情
	 */
	private void setDataSource() {

		// Runs with a null bean for a new course, so only the style radios, site spinner and photo
		// area are built; with a bean it also fills the fields and the time grid.
		if (GB_ToolUtils.isNotNull(bean)) {
			timeBeanList = bean.getTimes();

			name_text.setText(bean.getName());
			profile_text.setText(bean.getIntroduce());
			effect_text.setText(bean.getResults());
			price_now_text.setText("" + bean.getPrice());
			price_old_text.setText("" + bean.getOldPrice());

			// Stored as a code string so siteMap can turn it into the spinner label.
			site = "" + bean.getIsSiteFee();

			String venue = bean.getVenues();

			if (GB_StringUtils.isNotBlank(venue)) {
				// Venues arrive as one comma-separated string; only the first three parts are
				// shown, so "a,b,c,d" fills three fields and drops "d".
				String[] venueStrs = venue.split(",");

				for (int i = 0; i < venueStrs.length; i++) {
					if (i == 0) {
						venue_text_1.setText(venueStrs[i]);
					}
					if (i == 1) {
						venue_text_2.setText(venueStrs[i]);
					}
					if (i == 2) {
						venue_text_3.setText(venueStrs[i]);
					}
				}
			}

			// Server types run from 1 while the radio index runs from 0.
			styleIndex = bean.getType() - 1;

			// date still holds today here, so the grid first shows today's hours.
			setCurrentTimeContentLayout();

			time_layout.setVisibility(View.VISIBLE);
			// The header toggles the time body and its divider together, and the arrow follows the
			// divider's new visibility.
			time_title_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					time_body_layout
							.setVisibility(time_body_layout.getVisibility() == View.VISIBLE ? View.GONE
									: View.VISIBLE);
					time_body_line.setVisibility(time_body_layout
							.getVisibility());
					ImageView arrow_time = (ImageView) findViewById(R.id.arrow_time);
					arrow_time
							.setImageResource(time_body_line.getVisibility() == View.VISIBLE ? R.drawable.arrow_top
									: R.drawable.arrow_bottom);
				}
			});
		}

		// Lays the ten styles out in rows of three: i / 3 is the row and i % 3 the column, so
		// "1对10" (i = 9) sits alone in row 3.
		LinearLayout rowl = null;

		for (int i = 0; i < styleStrs.length; i++) {
			int row = i / 3;
			int count = i % 3;

			// A new row starts at each column 0; later rows get a top margin and later columns a
			// left margin.
			if (count == 0) {
				rowl = new LinearLayout(this);
				LinearLayout.LayoutParams rowlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (row > 0)
					rowlp.setMargins(0, GB_DeviceUtils.dp2px(this, 10), 0, 0);

				style_layout.addView(rowl, rowlp);
			}

			LinearLayout stylel = new LinearLayout(this);
			LinearLayout.LayoutParams stylelp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (count > 0)
				stylelp.setMargins(GB_DeviceUtils.dp2px(this, 10), 0, 0, 0);

			rowl.addView(stylel, stylelp);

			final ImageView styleiv = new ImageView(this);
			LinearLayout.LayoutParams styleivlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			styleiv.setImageDrawable(getResources().getDrawable(
					styleIndex == i ? R.drawable.radio_check
							: R.drawable.radio_uncheck));

			stylel.addView(styleiv, styleivlp);
			styleList.add(styleiv);

			TextView styletv = new TextView(this);
			LinearLayout.LayoutParams styletvlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			styletvlp.setMargins(GB_DeviceUtils.dp2px(this, 3), 0, 0, 0);
			styletv.setText(styleStrs[i]);
			styletv.setTextSize(14);
			styletv.setTextColor(Color.BLACK);
			stylel.addView(styletv, styletvlp);

			// Captured so the click handler knows which radio was chosen.
			final int currentIndex = i;

			// Redraws every radio, checked only at the clicked position, then records that
			// position as the style.
			stylel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = 0;

					for (ImageView iv : styleList) {
						iv.setImageDrawable(getResources().getDrawable(
								index == currentIndex ? R.drawable.radio_check
										: R.drawable.radio_uncheck));

						index++;
					}

					styleIndex = currentIndex;
				}
			});
		}

		// siteMap turns the code into its label; an unknown code gives null, and setAdapter then
		// selects the first item.
		setAdapter(site_spinner, siteStrs, siteMap.get(site));

		/**
		 * 设置照片
		 */
		photo_content.removeAllViews();
		photoUrlList.clear();
		photoBitmapList.clear();
		photoBitmapMap.clear();

		photoIndex = 0;

		// Each server photo gets a thumbnail loaded from its URL and its URL kept for
		// resubmission; deleting it removes the first equal URL and the thumbnail.
		if (GB_ToolUtils.isNotNull(bean)
				&& GB_ToolUtils.isNotBlank(bean.getPhotos())) {
			for (final CoursePhotoBean photoBean : bean.getPhotos()) {
				final ImageView photoiv = new ImageView(CourseActivity.this);
				photoiv.setScaleType(ScaleType.FIT_CENTER);
				LinearLayout.LayoutParams photoivlp = new LinearLayout.LayoutParams(
						GB_DeviceUtils.dp2px(CourseActivity.this, 60),
						GB_DeviceUtils.dp2px(CourseActivity.this, 60));
				photoivlp.setMargins(GB_DeviceUtils.dp2px(CourseActivity.this,
						5), 0, 0, 0);
				photo_content.addView(photoiv, photoivlp);
				GB_NetWorkUtils.loadImage(photoBean.getUrl(), photoiv,
						GB_ImageCacheType.GB_ImageCacheTypeAll);
				photoUrlList.add(photoBean.getUrl());

				photoiv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(CourseActivity.this)
								.setTitle("删除")
								.setMessage("确定要删除这张图片吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												photoUrlList
														.remove(photoBean
																.getUrl());
												photo_content
														.removeView(photoiv);
											}
										}).setNegativeButton("取消", null).show();
					}
				});
			}
		}
	}

	/**
	 * Rebuilds a 3 by 4 grid of hours 10 to 21 for the selected date, with hours from index 10
	 * counting up across each row.
	 */
	private void setCurrentTimeContentLayout() {
		time_content_layout.removeAllViews();
		int width = GB_DeviceUtils.getScreenWidth(this) / 4;

		int index = 10;

		// Maps two-digit hour to state for the times on the selected day; cell keys from index are
		// also two digits, so a time at 14:00 matches the cell "14点".
		Map<String, Integer> stateMap = new HashMap<String, Integer>();

		for (CourseTimeBean b : timeBeanList) {
			String d = GB_DateUtils.getStringByFormat(dateFormat, b.getTime());
			String hh = GB_DateUtils.getStringByFormat("HH", b.getTime());

			if (d.equals(date)) {
				stateMap.put(hh, b.getState());
			}
		}

		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				View line = new View(this);
				line.setBackgroundColor(getResources().getColor(
						R.color.app_line_color));
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				time_content_layout.addView(line, lineLp);
			}

			LinearLayout rowl = new LinearLayout(this);
			rowl.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			time_content_layout.addView(rowl, rowlp);

			for (int j = 0; j < 4; j++) {
				if (j > 0) {
					View line = new View(this);
					line.setBackgroundColor(getResources().getColor(
							R.color.app_line_color));
					LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
							1, GB_DeviceUtils.dp2px(this, 50));
					rowl.addView(line, lineLp);
				}

				final String _hh = index + "";

				LinearLayout timeTitleL = new LinearLayout(this);
				timeTitleL.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams timeTitleLLp = new LinearLayout.LayoutParams(
						width, GB_DeviceUtils.dp2px(this, 50));

				TextView timeTitleTv = new TextView(this);
				timeTitleTv.setGravity(Gravity.CENTER);
				timeTitleTv.setTextSize(12);
				LinearLayout.LayoutParams timeTitleTvLp = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				timeTitleTvLp.setMargins(0, GB_DeviceUtils.dp2px(this, 6), 0,
						0);
				timeTitleTv.setText(_hh + "点");

				TextView statusTv = new TextView(this);
				statusTv.setGravity(Gravity.CENTER);
				statusTv.setTextSize(10);
				LinearLayout.LayoutParams statusTvLp = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				statusTvLp.setMargins(0, GB_DeviceUtils.dp2px(this, 3), 0, 0);

				// An hour with no time entry for that day shows "已过时" and gets no click handler;
				// state 1 shows orange "可预约", any other state shows "不可预约".
				if (!stateMap.containsKey(_hh)) {
					statusTv.setText("已过时");
					timeTitleL.setBackgroundColor(getResources().getColor(
							R.color.app_select_gray_color));
					timeTitleTv.setTextColor(getResources().getColor(
							R.color.app_gray_color));
					statusTv.setTextColor(getResources().getColor(
							R.color.app_gray_color));
				} else {
					if (stateMap.get(index + "") == 1) {
						statusTv.setText("可预约");
						timeTitleL.setBackgroundColor(getResources().getColor(
								R.color.app_orange_color));
						timeTitleTv.setTextColor(getResources().getColor(
								R.color.whiteColor));
						statusTv.setTextColor(getResources().getColor(
								R.color.whiteColor));
					} else {
						statusTv.setText("不可预约");
						timeTitleL.setBackgroundColor(getResources().getColor(
								R.color.app_select_gray_color));
						timeTitleTv.setTextColor(getResources().getColor(
								R.color.blackColor));
						statusTv.setTextColor(getResources().getColor(
								R.color.blackColor));
					}
				}

				timeTitleL.addView(timeTitleTv, timeTitleTvLp);
				timeTitleL.addView(statusTv, statusTvLp);
				rowl.addView(timeTitleL, timeTitleLLp);

				// A click flips the matching time's state between 1 and 0 in timeBeanList and
				// redraws; the change reaches the server only when the course is saved.
				if (stateMap.containsKey(_hh)) {
					timeTitleL.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							for (CourseTimeBean b : timeBeanList) {
								String d = GB_DateUtils.getStringByFormat(
										dateFormat, b.getTime());
								String hh = GB_DateUtils.getStringByFormat(
										"HH", b.getTime());

								if (d.equals(date) && hh.equals(_hh)) {
									b.setState(b.getState() == 1 ? 0 : 1);
									setCurrentTimeContentLayout();
									break;
								}
							}
						}
					});
				}

				index++;
			}
		}
	}

	/**
	 * Turns the selected label back into its map key by searching the values, so "是" gives "1"; if
	 * no value matches, the label itself is returned.
	 */
	private String getSpinnerValue(Spinner spinner, String[] strs,
			Map<String, String> map) {
		String spinnerValue = strs[spinner.getSelectedItemPosition()];

		if (GB_ToolUtils.isNotBlank(map)) {
			Iterator<Map.Entry<String, String>> iter = map.entrySet()
					.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();

				if (entry.getValue().equals(spinnerValue)) {
					spinnerValue = entry.getKey();
					break;
				}
			}
		}

		return spinnerValue;
	}

	/**
	 * Selects the item equal to defaultValue; a null default selects the first item, and a value
	 * not in the array leaves the spinner's own default.
	 */
	private void setAdapter(Spinner spinner, String[] strs, String defaultValue) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.app_spinner_left, strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		if (defaultValue != null) {
			for (int i = 0; i < strs.length; i++) {
				if (defaultValue.equals(strs[i])) {
					spinner.setSelection(i);
					break;
				}
			}
		} else
			spinner.setSelection(0);
	}

	/**
	 * 剪切照片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// With size -1 no aspect or output size is set, so the user crops freely; the cropped
		// image is written to sdcardResultFilePath.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		if (size != -1) {
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				sdcardResultFilePath)));

		startActivityForResult(intent, Config.REQUEST_CUT_CODE);
	}

	private void submit() {
		
		// The click is logged before validation, so every press is counted even if the form is
		// rejected.
		MobclickAgent.onEvent(this, ConstantUtils.CLICK_COURSE_SUBMIT_ID);
		
		JSONObject eventObject = new JSONObject();
		ZhugeSDK.getInstance().onEvent(getApplicationContext(), "点击课程提交按钮", eventObject);
		
		// Checks run in order and only the first failure is shown; one of the three venues is
		// enough, and kept server photos plus new bitmaps must number at least one.
		if (GB_StringUtils.isBlank(name_text.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_name_null));
		else if (GB_StringUtils.isBlank(profile_text.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_profile_null));
		else if (GB_StringUtils.isBlank(effect_text.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_effect_null));
		else if (GB_StringUtils.isBlank(price_old_text.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_price_old_null));
		else if (GB_StringUtils.isBlank(price_now_text.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_price_now_null));
		else if (GB_StringUtils.isBlank(venue_text_1.getText().toString())
				&& GB_StringUtils.isBlank(venue_text_2.getText().toString())
				&& GB_StringUtils.isBlank(venue_text_3.getText().toString()))
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_venue_null));
		else if (photoUrlList.size() + photoBitmapList.size() == 0)
			GB_AlertUtils
					.alertMsgInContext(getString(R.string.alert_course_photo_null));
		else if (GB_NetWorkUtils.checkNetWork()) {
			if (!GB_ToolUtils.isShowing())
				GB_ToolUtils.showProgressDialog(
						null,
						getString(R.string.progress_load_ing), this);

				// 逐张上传本地图片，全部上传后再提交课程
				if (photoIndex < photoBitmapList.size()) {
					// Created here on the calling thread so the upload request starts there, after
					// the worker thread has written the file.
					Handler handler = new Handler() {

						public void handleMessage(Message msg) {
							Map<String, GB_File> imageParams = new HashMap<String, GB_File>();
							imageParams.put("file", new GB_File((File) msg.obj));

							// Request type 2; its success handler stores the returned URL,
							// advances photoIndex and calls submit again.
							GB_NetWorkUtils.startMultipartPostAsyncRequest(
									Url.getCommUpload(), "UTF-8",
									new ArrayList<>(),
									imageParams, "images/png", 2, CourseActivity.this);
						};

					};

					// Writing the bitmap is done off the calling thread. Example with two new
					// photos: submit uploads 0, success moves to 1, submit uploads 1, success
					// moves to 2, and the next submit reaches the course request.
					new Thread(new Runnable() {

						@Override
						public void run() {
							File f = new File(sdcardTempFilePath);

							if (f.exists()) {
								f.delete();
							}

							// photoIndex moves on only in the type 2 success response, so a failed
							// upload is sent again by the next submit().
							GB_FileUtils.writeBitmapToPath(
									photoBitmapList.get(photoIndex),
									sdcardTempFilePath);

							Message msg = new Message();
							msg.obj = f;
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					// Reached once photoIndex has passed every bitmap, which includes the case of
					// no new photos.
					List<GB_NameObjectPair> arr = Url.getArr();
					arr.add(new GB_NameObjectPair("tokenId", User.getTokenId()));
					arr.add(new GB_NameObjectPair("name", name_text.getText()));
					arr.add(new GB_NameObjectPair("price", price_now_text
							.getText()));
					arr.add(new GB_NameObjectPair("oldPrice", price_old_text
							.getText()));
					arr.add(new GB_NameObjectPair("isSiteFee", getSpinnerValue(
							site_spinner, siteStrs, siteMap)));
					// Converts the zero-based radio index back to the server's type number.
					arr.add(new GB_NameObjectPair("type", styleIndex + 1));
					arr.add(new GB_NameObjectPair("introduce", profile_text
							.getText()));
					arr.add(new GB_NameObjectPair("results", effect_text
							.getText()));

					// Only non-blank venues are sent, in field order.
					JSONArray venueArr = new JSONArray();

					if (GB_StringUtils.isNotBlank(venue_text_1.getText()
							.toString()))
						venueArr.put(venue_text_1.getText().toString());

					if (GB_StringUtils.isNotBlank(venue_text_2.getText()
							.toString()))
						venueArr.put(venue_text_2.getText().toString());

					if (GB_StringUtils.isNotBlank(venue_text_3.getText()
							.toString()))
						venueArr.put(venue_text_3.getText().toString());

					arr.add(new GB_NameObjectPair("venues", venueArr));

					JSONArray photoArr = new JSONArray();

					// Kept server photos take the first seq numbers and uploaded ones follow: one
					// kept URL and two uploads give seq 0, 1 and 2.
					int index = 0;

					for (String url : photoUrlList) {
						JSONObject obj = new JSONObject();

						try {
							obj.put("url", url);
							obj.put("seq", index++);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						photoArr.put(obj);
					}

					// A bitmap whose upload returned no URL has no map entry, so it is left out of
					// the photos.
					for (Iterator<Map.Entry<Bitmap, String>> iter = photoBitmapMap
							.entrySet().iterator(); iter.hasNext();) {
						JSONObject obj = new JSONObject();
						Map.Entry<Bitmap, String> entry = iter.next();

						try {
							obj.put("url", entry.getValue());
							obj.put("seq", index++);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						photoArr.put(obj);
					}

					// An empty array is sent as a null photos parameter.
					if (photoArr.length() == 0)
						photoArr = null;

					arr.add(new GB_NameObjectPair("photos", photoArr));

					// Update or add is chosen by whether a bean was loaded, not by courseId;
					// update also sends the course id and every time with its possibly toggled
					// state.
					if (GB_ToolUtils.isNotNull(bean)) {
						JSONArray timesArr = new JSONArray();

						for (CourseTimeBean b : timeBeanList) {
							JSONObject obj = new JSONObject();
							try {
								obj.put("time", b.getTime());
								obj.put("state", b.getState());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							timesArr.put(obj);
						}

						arr.add(new GB_NameObjectPair("courseId", courseId + ""));
						arr.add(new GB_NameObjectPair("times", timesArr));
						HttpUtils.startPostAsyncRequest(
								Url.getCourseUpdate(), arr, 3,
								CourseActivity.this);
					} else
						HttpUtils.startPostAsyncRequest(
								Url.getCourseAdd(), arr, 3,
								CourseActivity.this);
				}
		}
	}

	// 请求失败
	@Override
	public void GB_requestDidFailed(int requestType) {
		// Closes the dialog for every request type; photoIndex is untouched, so uploading resumes
		// from the same photo.
		GB_ToolUtils.dismissProgressDialog();
	}

	// 请求成功
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType) {
		// Response.checkStr decides whether the server reported success; each request type is
		// handled separately below.
		if (Response.checkStr(response.getResultStr())) {
			if (requestType == 1) {
				GB_ToolUtils.dismissProgressDialog();
				// The detail sits under "course" in the response data; setDataSource then fills
				// the form from it.
				bean = GB_JsonUtils.getBean(
						Response.getData(response.getResultStr()), "course",
						CourseBean.class);
				setDataSource();
			}

			if (requestType == 2) {
				// This local bean shadows the field only inside this branch; the field still
				// decides update or add.
				ImageUploadBean bean = GB_JsonUtils.getBean(
						Response.getData(response.getResultStr()),
						ImageUploadBean.class);

				// photoIndex is still the bitmap that was just uploaded. For example, after the
				// first upload the URL is stored against entry 0, and photoIndex becomes 1.
				if (GB_ToolUtils.isNotBlank(bean)
						&& GB_StringUtils.isNotBlank(bean.getUrl()))
					photoBitmapMap.put(photoBitmapList.get(photoIndex),
							bean.getUrl());
				// Advances even when no URL came back, so that photo is skipped rather than
				// retried.
				photoIndex++;

				submit();
			} else if (requestType == 3) {
				// Returns the saved course's JSON string to the caller under the first tag
				// argument with RESULT_OK, then closes this screen.
				GB_ToolUtils.dismissProgressDialog();
				Intent intent = new Intent();

				try {
					intent.putExtra(
							getString(R.string.tag_arg_1),
							GB_JsonUtils.getJSONObjectByJSONString(
									Response.getData(response.getResultStr()))
									.getString("course"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The message depends on whether a loaded course was updated or a new one was
				// published.
				if (GB_ToolUtils.isNotNull(bean))
					GB_AlertUtils.alertMsgInContext("修改成功");
				else
					GB_AlertUtils.alertMsgInContext("发布成功");

				setResult(RESULT_OK, intent);
				ActivityManager.getInstance().popActivity();
			}
		} else if (requestType == 2) {
			// A rejected upload closes the dialog; photoIndex stays put, so the next submit sends
			// the same photo again.
			GB_ToolUtils.dismissProgressDialog();
		}
	}

}
