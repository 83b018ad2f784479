package com.zaldevia.coach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ActivityManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import coachservice.CoachService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a fresh coach-service stand-in on a free port (the app reaches it through the
 * coach.base.url setting) and the app's static state as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CoachService service;

	@Before
	public void startService() throws Exception {
		service = new CoachService(0);
		service.start();
		System.setProperty("coach.base.url", service.getBaseUrl());
		clear(ActivityManager.class, "activityStack");
		clear(GB_ToolUtils.class, "progressDialog");
		PublicDao.codeTimeData.clear();
		PublicDao.baiduListener = null;
		PublicDao.baiduChannelId = PublicDao.baiduUserId = null;
		PublicDao.activity = null;
		GB_NetWorkAsyncTask.RUNNING.clear();
		MobclickAgent.RECORDED.clear();
		ZhugeSDK.getInstance().recorded.clear();
	}

	private static void clear(Class<?> type, String staticField) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(staticField);
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the app's requests (and what they start) have all answered. */
	protected void settle() throws Exception {
		waitFor(() -> GB_NetWorkAsyncTask.RUNNING.isEmpty());
	}

	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", false);
	}

	/** Posts to the stand-in as another client would; returns the whole answer. */
	protected JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Url.getBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Registers a coach at the stand-in, as the registration screens do; returns the answer. */
	protected JSONObject registerCoach(String phone, String password, String nickname) throws Exception {
		String des = Url.getDesStr(phone);
		post("/activeCode/phone", new JSONObject().put("phone", des).put("type", "1"));
		return post("/c/account/reg", new JSONObject().put("phone", des).put("code", service.lastCode(des, "1"))
				.put("password", Url.getDesStr(password)).put("nickname", nickname).put("gender", 1));
	}

	/** Registers a coach at the stand-in and stores the login as the app does. */
	protected void loginCoach(String phone, String password, String nickname) throws Exception {
		User.login(Response.getData(registerCoach(phone, password, nickname).toString()));
	}

	/** Measures and lays the view out on a 480 x 800 screen, as a layout pass would. */
	protected void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	protected String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Adds a course for the logged-in coach at the stand-in; returns it. */
	protected JSONObject addCourse(String name, String photoUrl) throws Exception {
		JSONObject in = new JSONObject().put("tokenId", User.getTokenId()).put("name", name).put("price", "100")
				.put("oldPrice", "150").put("isSiteFee", "1").put("type", 2).put("introduce", "简介").put("results", "效果")
				.put("venues", new JSONArray().put("体育馆")).put("photos", new JSONArray().put(new JSONObject().put("url", photoUrl).put("seq", 0)));
		return post("/c/course/add", in).getJSONObject("result").getJSONObject("course");
	}

	/** A student books the course (the stand-in's student path); returns the order number. */
	protected String book(long courseId, String nickname) throws Exception {
		return book(courseId, nickname, "");
	}

	protected String book(long courseId, String nickname, String avatar) throws Exception {
		JSONObject in = new JSONObject().put("courseId", courseId).put("nickname", nickname).put("phone", "13900000000")
				.put("courseTime", "12-20 10:00").put("remark", "第一次").put("avatar", avatar);
		Thread.sleep(2); // distinct creation times
		return post("/u/order/add", in).getJSONObject("result").getJSONObject("order").getString("orderNo");
	}

	/** Uploads a file through the library's multipart request; returns the URL the stand-in serves it at. */
	protected String upload(String path) throws Exception {
		final String[] url = new String[1];
		Map<String, GB_File> files = new HashMap<String, GB_File>();
		files.put("file", new GB_File(new File(path)));
		GB_NetWorkUtils.startMultipartPostAsyncRequest(Url.getCommUpload(), "UTF-8", new ArrayList<>(), files, "image/png", 2,
				new GB_OnNetWorkListener() {
					@Override
					public void GB_requestDidSuccess(GB_Response response, int tag) {
						url[0] = GB_JsonUtils.getBean(Response.getData(response.getResultStr()), "url", String.class);
					}

					@Override
					public void GB_requestDidFailed(int tag) {
					}
				});
		settle();
		return url[0];
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that activity asked for last. */
	protected Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}
}
