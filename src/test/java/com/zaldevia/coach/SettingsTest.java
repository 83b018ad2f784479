/*
 * Walks the screens reached from MainActivity's comment and setting buttons: the comment list with
 * the coach's rating, messages, password change, feedback, the about page, and the version check
 * that downloads and installs a newer build. open() taps a main button and optionally a row on the
 * screen that opens, row() builds one list row, and submit() presses the title bar's right button
 * and waits for the reply.
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DateUtils;
import com.zaldevia.coach.global.Url;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private static final String PHONE = "13812345678";

	/**
	 * settingRow 0 stops at the screen the main button opened.
	 */
	private Activity open(int mainButton, int settingRow) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(mainButton).performClick();
		Activity screen = next(main);
		if (settingRow != 0) {
			screen.findViewById(settingRow).performClick();
			screen = next(screen);
		}
		settle();
		return screen;
	}

	private View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The list is laid out before getView so the row is built from a measured list.
		layOut(list);
		return list.getAdapter().getView(position, null, list);
	}

	private void submit(Activity a) throws Exception {
		a.findViewById(R.id.btn_right).performClick();
		settle();
	}

	@Test
	public void commentsShowTheCoachsRateAndEachCommentWithAMaskedPhoneForABlankNickname() throws Exception {
		loginCoach(PHONE, "pw", "王教练");
		long course = addCourse("游泳", "").getLong("id");
		String photo = upload("src/main/res/drawable/radio_check.png");
		// One good comment (type 2) with a photo and one bad comment (type 0) from a student with
		// a blank nickname: 1 good out of 2 gives the 50% rate.
		post("/u/order/comment", new JSONObject().put("orderNo", book(course, "小李", photo)).put("type", 2).put("comment", "好")
				.put("photos", new JSONArray().put(photo)));
		post("/u/order/comment", new JSONObject().put("orderNo", book(course, "")).put("type", 0).put("comment", "差"));
		Activity comments = open(R.id.btn_comment, 0);
		// Row 0 is the coach's info; rows 2 and 3 hold the two comments.
		assertEquals(4, ((ListView) comments.findViewById(R.id.listview)).getAdapter().getCount());
		View info = row(comments, 0);
		assertEquals("好评率：50%", text(info, R.id.haoping));
		assertEquals("王教练", text(info, R.id.nickname));
		assertEquals("小李", text(row(comments, 2), R.id.content_nickname).split(" ")[0]);
		assertEquals("好评", text(row(comments, 2), R.id.comment));
		ImageView avatar = (ImageView) row(comments, 2).findViewById(R.id.content_avatar);
		waitFor(() -> avatar.getDrawable() != null);
		View masked = row(comments, 3);
		// A blank nickname is replaced by the phone with six asterisks between its first two and
		// last three characters, followed by today's date as yyyy-MM-dd.
		assertEquals("13******000 " + GB_DateUtils.getStringByFormat("yyyy-MM-dd", System.currentTimeMillis()), text(masked, R.id.content_nickname));
		assertEquals("差评", text(masked, R.id.comment));
		assertEquals(View.GONE, masked.findViewById(R.id.photos).getVisibility());
	}

	@Test
	public void messagesListWhatTheServiceWroteToTheCoach() throws Exception {
		loginCoach(PHONE, "pw", "王教练");
		book(addCourse("游泳", "").getLong("id"), "小李");
		Activity messages = open(R.id.btn_setting, R.id.message);
		// Booking a course leaves a message for the coach that names the student and the course.
		assertEquals("学员小李预约了课程游泳", text(row(messages, 0), R.id.content));
	}

	@Test
	public void changePasswordRefusesBlanksAndAWrongOldOneThenTheNewOneLogsIn() throws Exception {
		loginCoach(PHONE, "old", "王教练");
		Activity edit = open(R.id.btn_setting, R.id.password);
		// The checks run in order: a blank old password, then a blank new one, then the service
		// refusing the wrong old one.
		submit(edit);
		assertEquals(edit.getString(R.string.alert_old_password_null), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_old_password, "wrong");
		submit(edit);
		assertEquals(edit.getString(R.string.alert_new_password_null), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_new_password, "new");
		submit(edit);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_old_password, "old");
		submit(edit);
		assertEquals(edit.getString(R.string.alert_edit_password_success), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// After the change, logging in with the new password must return code 0.
		assertEquals(0, post("/c/account/login", new JSONObject().put("phone", Url.getDesStr(PHONE))
				.put("password", Url.getDesStr("new"))).getInt("code"));
	}

	@Test
	public void feedbackRefusesABlankTextAndSendsOne() throws Exception {
		loginCoach(PHONE, "pw", "王教练");
		Activity feedback = open(R.id.btn_setting, R.id.feedback);
		submit(feedback);
		assertEquals(feedback.getString(R.string.alert_feedback_null), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_feedback, "希望增加夜间时段");
		submit(feedback);
		assertEquals(feedback.getString(R.string.alert_feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, service.feedback.size());
		// The stored entry only has to end with the typed text.
		assertTrue(service.feedback.get(0).endsWith("希望增加夜间时段"));
	}

	@Test
	public void aboutShowsTheServicesPage() throws Exception {
		loginCoach(PHONE, "pw", "王教练");
		Activity about = open(R.id.btn_setting, R.id.about);
		// The WebView must have loaded Url.getAbout(); the page is then fetched directly to check
		// its heading.
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Url.getAbout(), url);
		try (Scanner page = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole stream as one token.
			assertTrue(page.useDelimiter("\\A").next().contains("关于我们"));
		}
	}

	@Test
	public void checkVersionSaysLatestOrOffersTheNewerBuildDownloadsAndInstallsIt() throws Exception {
		loginCoach(PHONE, "pw", "王教练");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		Activity setting = next(main);
		setting.findViewById(R.id.version).performClick();
		settle();
		// With nothing newer offered, the check only shows a toast.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		byte[] apk = "the newer build".getBytes("UTF-8");
		// Once the service offers a newer build, the check shows a dialog whose message starts
		// with the release notes.
		service.setNewestBuild(2, "新增课程管理", apk);
		setting.findViewById(R.id.version).performClick();
		settle();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("新增课程管理"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs asynchronously, so the test waits until an activity has been started.
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent views the downloaded file as an Android package, and its bytes must
		// equal what the service served.
		assertEquals("the newer build", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
