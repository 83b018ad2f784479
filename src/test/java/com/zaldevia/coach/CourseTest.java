/*
 * Drives the course screens through Robolectric against the service the AppTestBase helpers talk
 * to. The tests cover four flows: the publish form's field-by-field validation, publishing a
 * course with a camera photo and a gallery photo (each passed through a cropper), editing a
 * course's bookable time slots, and deleting a course with a long press. The helper methods open
 * the course list from the main screen, read a course's detail back from the service by id, and
 * answer the picker and crop requests in the order CourseActivity starts them. Every test logs in
 * first, since the requests here send User.getTokenId().
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.global.Config;
import com.zaldevia.coach.global.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseTest extends AppTestBase {

	/**
	 * Text inputs in the order the form checks them; FIELDS[i] pairs with ALERTS[i], the toast
	 * shown while that field is still empty.
	 */
	private static final int[] FIELDS = { R.id.name_text, R.id.profile_text, R.id.effect_text, R.id.price_old_text,
			R.id.price_now_text, R.id.venue_text_2 };
	/**
	 * ALERTS has one entry more than FIELDS: the last alert, for the missing photo, has no text
	 * input behind it.
	 */
	private static final int[] ALERTS = { R.string.alert_course_name_null, R.string.alert_course_profile_null,
			R.string.alert_course_effect_null, R.string.alert_course_price_old_null, R.string.alert_course_price_now_null,
			R.string.alert_course_venue_null, R.string.alert_course_photo_null };

	/** The system's media provider, which the framework asks to scan a camera's file:// output; it hands the file back. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets the provider load; the other methods answer null or 0, so a query,
		 * insert, delete or update through this authority finds and changes nothing.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * setup() takes MainActivity through create, start and resume so its button works; settle()
	 * lets the list's first load finish before rows are read.
	 */
	private CourseListActivity openCourses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_course).performClick();
		CourseListActivity list = (CourseListActivity) next(main);
		settle();
		return list;
	}

	private ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/**
	 * Reads result.course from the detail reply; a reply without those keys throws JSONException
	 * and fails the calling test.
	 */
	private JSONObject course(long id) throws Exception {
		return post("/c/course/detail", new JSONObject().put("tokenId", User.getTokenId()).put("courseId", id))
				.getJSONObject("result").getJSONObject("course");
	}

	/** Answers the camera or the gallery, then the cropper, as their apps would. */
	private void addPhoto(CourseActivity course, int source, String png) throws Exception {
		// Registered before the click so a media scan the activity asks for resolves to
		// MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		course.findViewById(R.id.btn_add_photo).performClick();
		// Item 0 of the chooser is handled as the camera and item 1 as the gallery, matching the
		// branches below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
		Intent pick = shadowOf(course).getNextStartedActivityForResult().intent;
		Intent picked = null;
		// The camera branch writes the image into the file the activity named in EXTRA_OUTPUT and
		// returns no data Intent; the gallery branch returns the image's file Uri as the result
		// data instead.
		if (source == 0) {
			Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(new File(png).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			picked = new Intent().setData(Uri.fromFile(new File(png)));
		}
		// Delivering the pick result makes the activity start the crop request, which is taken
		// next and must use the crop action.
		shadowOf(course).receiveResult(pick, Activity.RESULT_OK, picked);
		Intent crop = shadowOf(course).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop's "data" extra is only a string, so the photo the activity shows comes from the
		// png copied into the crop's EXTRA_OUTPUT file.
		Files.copy(new File(png).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(course).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
	}

	@Test
	public void theFormChecksEachFieldInOrder() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		CourseActivity course = start(CourseActivity.class, new Intent());
		for (int i = 0; i < ALERTS.length; i++) {
			course.findViewById(R.id.btn_submit).performClick();
			assertEquals(course.getString(ALERTS[i]), ShadowToast.getTextOfLatestToast());
			// The guard skips filling on the last pass because the photo alert has no input to
			// fill.
			if (i < FIELDS.length) {
				((EditText) course.findViewById(FIELDS[i])).setText("100");
			}
		}
	}

	@Test
	public void publishUploadsEachPhotoThenAddsTheCourseAndTheListShowsIt() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		CourseListActivity list = openCourses();
		list.findViewById(R.id.btn_right).performClick();
		// The list starts CourseActivity for a result; the test starts that intent itself and
		// later hands the result back to the list.
		Intent publish = shadowOf(list).getNextStartedActivityForResult().intent;
		CourseActivity course = start(CourseActivity.class, publish);
		assertEquals(course.getString(R.string.a_course_pub_title_text), ((TextView) course.findViewById(R.id.nav_title)).getText());
		// All six fields get "120" and the name is then overwritten, which is why venues is later
		// expected to be "120".
		for (int id : FIELDS) {
			((EditText) course.findViewById(id)).setText("120");
		}
		((EditText) course.findViewById(R.id.name_text)).setText("网球");
		addPhoto(course, 0, "src/main/res/drawable/radio_check.png");
		// The 720x540 image is wider than 500 px, so it is scaled to 500 wide and 540 × 500 / 720
		// = 375 high, keeping its 4:3 shape.
		File big = File.createTempFile("crop", ".png");
		ImageIO.write(new BufferedImage(720, 540, BufferedImage.TYPE_INT_RGB), "png", big);
		addPhoto(course, 1, big.getPath());
		LinearLayout photoContent = (LinearLayout) course.findViewById(R.id.photo_content);
		assertEquals(2, photoContent.getChildCount());
		Bitmap scaled = ((BitmapDrawable) ((ImageView) photoContent.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals("a crop over 500 px is scaled down", "500x375", scaled.getWidth() + "x" + scaled.getHeight());

		// the network drops during the first upload; the next submit sends that photo again
		ServerSocket closed = new ServerSocket(0);
		// Binding port 0 picks a free port; closing it at once leaves a port with no listener, so
		// requests there are refused.
		closed.close();
		// The first submit goes to the dead port; the base URL is set back to service.getBaseUrl()
		// before the second submit, which must send the photo whose upload failed.
		System.setProperty("coach.base.url", "http://127.0.0.1:" + closed.getLocalPort() + "/service");
		course.findViewById(R.id.btn_submit).performClick();
		// The progress dialog closing marks the end of the failed attempt, so the URL is not
		// switched while it is still running.
		waitFor(() -> !GB_ToolUtils.isShowing());
		System.setProperty("coach.base.url", service.getBaseUrl());
		course.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> course.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
		// The finished activity hands back the added course as JSON text under the tag_arg_1
		// extra.
		JSONObject added = new JSONObject(shadowOf(course).getResultIntent().getStringExtra(course.getString(R.string.tag_arg_1)));
		JSONArray photos = added.getJSONArray("photos");
		assertEquals(2, photos.length());
		// The regex keeps only the digits before ".png" at the end of each URL, so ".../12.png"
		// gives 12; the first photo's number must be the smaller.
		int first = Integer.parseInt(photos.getJSONObject(0).getString("url").replaceAll(".*/(\\d+)\\.png", "$1"));
		int second = Integer.parseInt(photos.getJSONObject(1).getString("url").replaceAll(".*/(\\d+)\\.png", "$1"));
		assertTrue("photos keep the order they were added in", first < second);
		assertEquals("120", added.getString("venues"));

		// The list gets the same result intent the framework would pass back; settle() lets its
		// refresh finish before row 0 is built.
		shadowOf(list).receiveResult(publish, Activity.RESULT_OK, shadowOf(course).getResultIntent());
		settle();
		View row = listView(list).getAdapter().getView(0, null, listView(list));
		assertEquals("网球", ((TextView) row.findViewById(R.id.name)).getText().toString());
		ImageView poster = (ImageView) row.findViewById(R.id.img);
		// The poster loads asynchronously, so the test polls until a drawable is set.
		waitFor(() -> poster.getDrawable() != null);
	}

	@Test
	public void editLoadsTheSlotsFlipsOneAndSavesWithoutNewPhotos() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		// Taken just before the course is added; an hour whose start is earlier counts as past, so
		// with added at 14:30 hours 10 to 14 show 已过时 and 15 to 21 show 可预约.
		long added = System.currentTimeMillis();
		long id = addCourse("游泳", upload("src/main/res/drawable/radio_check.png")).getLong("id");
		CourseListActivity list = openCourses();
		listView(list).getAdapter().getView(0, null, listView(list)).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		// Clicking a row opens the course for editing with REQUEST_UPDATE_CODE as its request
		// code.
		assertEquals(Config.REQUEST_UPDATE_CODE, edit.requestCode);
		CourseActivity course = start(CourseActivity.class, edit.intent);
		settle();
		assertEquals("游泳", ((EditText) course.findViewById(R.id.name_text)).getText().toString());
		assertEquals(13, ((LinearLayout) course.findViewById(R.id.time_content_title_layout)).getChildCount());

		// today: an hour that had begun when the course was added has no slot and shows as past
		LinearLayout grid = (LinearLayout) course.findViewById(R.id.time_content_layout);
		for (int h = 10; h <= 21; h++) {
			// Four hours per grid row, with hours only at even child indexes of the grid and of
			// each row; for h = 15 the offset 5 gives row child 5 / 4 × 2 = 2 and cell child 5 % 4
			// × 2 = 2.
			LinearLayout cell = (LinearLayout) ((LinearLayout) grid.getChildAt((h - 10) / 4 * 2)).getChildAt((h - 10) % 4 * 2);
			// A cell's second child holds its state text; the comparison is strict, so an hour
			// starting exactly at added would still be bookable.
			assertEquals(h + "点", hour(added, 0, h) < added ? "已过时" : "可预约", ((TextView) cell.getChildAt(1)).getText().toString());
		}

		// second day, 10 o'clock: bookable, then flipped
		((LinearLayout) course.findViewById(R.id.time_content_title_layout)).getChildAt(2).performClick();
		LinearLayout ten = (LinearLayout) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
		assertEquals("可预约", ((TextView) ten.getChildAt(1)).getText().toString());
		ten.performClick();
		// Looked up again after the click, so the assertion reads whatever view the grid holds at
		// that point.
		ten = (LinearLayout) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
		assertEquals("不可预约", ((TextView) ten.getChildAt(1)).getText().toString());

		((EditText) course.findViewById(R.id.name_text)).setText("自由泳");
		course.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(course.isFinishing());
		JSONObject saved = course(id);
		assertEquals("自由泳", saved.getString("name"));
		JSONArray times = saved.getJSONArray("times");
		// Every saved slot must be state 1 except the one at 10:00 one day after added, which the
		// click set to 0.
		for (int i = 0; i < times.length(); i++) {
			JSONObject slot = times.getJSONObject(i);
			assertEquals(slot.getLong("time") == hour(added, 1, 10) ? 0 : 1, slot.getInt("state"));
		}
	}

	/**
	 * Moves to the date days after day, then clears everything below the given hour in the default
	 * time zone; with day at 14:30, days 1 and hour 10 give 10:00:00.000 the next day, and
	 * Calendar.add carries over month and year ends.
	 */
	private static long hour(long day, int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void aLongPressDeletesTheCourseAfterAsking() throws Exception {
		loginCoach("13812345678", "pw", "王教练");
		// The course is added with an empty photo string, so the test needs no upload.
		addCourse("游泳", "");
		CourseListActivity list = openCourses();
		ListView listView = listView(list);
		// Laying out the list creates the row views that the touch events are sent to.
		layOut(listView);
		View row = listView.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The down event starts the long-press timer; idling the main looper past
		// getLongPressTimeout() plus 100 ms fires it before the up event, so the release is not
		// taken as a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("the long press opens no course", shadowOf(list).getNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// After the delete is confirmed, both the adapter and the service's course list must be
		// empty.
		assertEquals(0, listView(list).getAdapter().getCount());
		assertEquals(0, post("/c/course/list", new JSONObject().put("tokenId", User.getTokenId()))
				.getJSONObject("result").getJSONArray("list").length());
	}
}
