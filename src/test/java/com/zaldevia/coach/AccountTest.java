/*
 * Drives the account screens end to end against the coach service that AppTestBase starts for each
 * test. The tests cover login, a failed try and then a good one, registration with a texted code,
 * the code-resend timer, password reset, logout, and a token the service has dropped. Each test
 * starts from MainActivity, follows started intents with next, types into fields and clicks. It
 * then calls settle so requests and callbacks finish before asserting on User, PublicDao, toasts
 * and recorded analytics.
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.global.User;
import com.zaldevia.coach.utils.ConstantUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * A single phone number is used throughout, so registration, code lookups and logins all refer
	 * to one account.
	 */
	private static final String PHONE = "13812345678";

	/**
	 * Relies on MainActivity's resume starting LoginActivity while nobody is logged in; the cast
	 * fails if it started anything else.
	 */
	private LoginActivity loginScreen(ActivityController<MainActivity> main) throws Exception {
		return (LoginActivity) next(main.get());
	}

	@Test
	public void loginBindsPushThenLogsInAndMainShowsTheNickname() throws Exception {
		// The account already exists at the service, so only the login path runs.
		registerCoach(PHONE, "secret", "王教练");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = loginScreen(main);
		type(login, R.id.edit_username, PHONE);
		type(login, R.id.edit_password, "secret");
		login.findViewById(R.id.btn_login).performClick();
		settle();

		// PushReceiver stores the channel id on bind, so a non-null value shows that a push bind
		// was stored during the login flow.
		assertNotNull(PublicDao.baiduChannelId);
		assertTrue(User.isLogin());
		assertTrue(login.isFinishing());
		assertEquals(login.getString(R.string.alert_login_success), ShadowToast.getTextOfLatestToast());
		// Pausing and resuming reruns MainActivity.onResume, which reads the nickname from the
		// login just stored.
		main.pause().resume();
		assertEquals("王教练", ((TextView) main.get().findViewById(R.id.nickname)).getText().toString());
		// MobclickAgent records calls as text such as resume:<screen>, so this shows the login
		// screen reported its resume.
		assertTrue(MobclickAgent.RECORDED.contains("resume:LoginActivity"));
	}

	@Test
	public void wrongPasswordShowsTheServiceMessageAndASecondTryUsesTheStoredPushIds() throws Exception {
		registerCoach(PHONE, "secret", "王教练");
		LoginActivity login = loginScreen(Robolectric.buildActivity(MainActivity.class).setup());
		type(login, R.id.edit_username, PHONE);
		type(login, R.id.edit_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// The toast shows the service's own error text rather than a fixed app string.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(User.isLogin());

		type(login, R.id.edit_password, "secret");
		login.findViewById(R.id.btn_login).performClick();
		// This is checked before settle: with push ids already stored by the first try, the login
		// screen registers no bind listener.
		assertNull(PublicDao.baiduListener);
		settle();
		assertTrue(User.isLogin());
	}

	@Test
	public void registerSendsACodeReusesItWithinAMinuteAfterGoingBackAndLogsIn() throws Exception {
		LoginActivity login = loginScreen(Robolectric.buildActivity(MainActivity.class).setup());
		login.findViewById(R.id.btn_reg).performClick();
		RegMobileActivity mobile = (RegMobileActivity) next(login);
		type(mobile, R.id.edit_mobile, PHONE);
		mobile.findViewById(R.id.btn_right).performClick();
		settle();
		// The service keys codes by the encrypted phone the app sends and by code kind, so the
		// lookup uses Url.getDesStr and kind 1, the kind registerCoach also uses.
		String code = service.lastCode(Url.getDesStr(PHONE), "1");
		assertNotNull(code);
		Intent first = shadowOf(mobile).getNextStartedActivity();
		// The mobile screen passes the plain phone on under the tag_arg_1 extra.
		assertEquals(PHONE, first.getStringExtra(mobile.getString(R.string.tag_arg_1)));
		ActivityController<RegCodeActivity> left = Robolectric.buildActivity(RegCodeActivity.class, first).setup();
		left.get().findViewById(R.id.btn_back_layout).performClick();
		assertTrue(left.get().isFinishing());
		// Destroying the first code screen leaves only the send time in PublicDao.codeTimeData for
		// the next tap to find.
		left.pause().stop().destroy();

		// within 60 s the next tap reuses the code: no request, straight on
		mobile.findViewById(R.id.btn_right).performClick();
		// No running task means the second tap within the minute sent no new code request.
		assertTrue(GB_NetWorkAsyncTask.RUNNING.isEmpty());
		RegCodeActivity reg = start(RegCodeActivity.class, shadowOf(mobile).getNextStartedActivity());
		// The countdown label shows seconds left, so the new screen took over the running minute.
		waitFor(() -> ((Button) reg.findViewById(R.id.btn_code)).getText().toString().contains("秒"));
		reg.findViewById(R.id.btn_code).performClick();
		assertTrue("resend refused inside 60 s", GB_NetWorkAsyncTask.RUNNING.isEmpty());

		type(reg, R.id.edit_code, code);
		type(reg, R.id.edit_password, "secret");
		reg.findViewById(R.id.btn_right).performClick();
		// A blank nickname is refused with its own toast.
		assertEquals(reg.getString(R.string.alert_nickname_null), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_nickname, "新教练");
		reg.findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals(reg.getString(R.string.alert_reg_success), ShadowToast.getTextOfLatestToast());
		assertEquals("新教练", User.getInfo().getNickname());
		// Success finishes the whole chain of screens back through the login screen.
		assertTrue(reg.isFinishing() && mobile.isFinishing() && login.isFinishing());
		// The send time is removed from codeTimeData once registration succeeds.
		assertFalse(PublicDao.codeTimeData.containsKey(PHONE));
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle(); // the closed screen's countdown must not tick on
	}

	@Test
	public void aCodeScreenRecreatedAfterItsMinuteIsUpOffersToResend() throws Exception {
		// The same check runs for both code screens.
		for (Class<? extends Activity> type : Arrays.asList(RegCodeActivity.class, ForgetCodeActivity.class)) {
			// the mobile screen sent the code a minute ago
			PublicDao.codeTimeData.put(PHONE, System.currentTimeMillis() - 60000);
			// The screen reads the phone from the tag_arg_1 extra, the same key the mobile screens
			// use.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_arg_1), PHONE)).setup();
			// Once the screen sees the minute is up, it removes the phone's entry.
			waitFor(() -> !PublicDao.codeTimeData.containsKey(PHONE));
			// After recreation with no entry left, the label settles on the resend text rather
			// than a countdown.
			screen.recreate();
			waitFor(() -> "重新发送".equals(((Button) screen.get().findViewById(R.id.btn_code)).getText().toString()));
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCodeAndTheNewOneLogsIn() throws Exception {
		registerCoach(PHONE, "old", "王教练");
		LoginActivity login = loginScreen(Robolectric.buildActivity(MainActivity.class).setup());
		login.findViewById(R.id.btn_forget).performClick();
		ForgetMobileActivity mobile = (ForgetMobileActivity) next(login);
		type(mobile, R.id.edit_mobile, PHONE);
		mobile.findViewById(R.id.btn_right).performClick();
		settle();
		ForgetCodeActivity reset = (ForgetCodeActivity) next(mobile);
		// Reset codes are looked up under kind 3, not the registration kind 1.
		type(reset, R.id.edit_code, service.lastCode(Url.getDesStr(PHONE), "3"));
		type(reset, R.id.edit_password, "new");
		reset.findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals(reset.getString(R.string.alert_reset_success), ShadowToast.getTextOfLatestToast());
		// Reset closes both reset screens but leaves the login screen open for the new password.
		assertTrue(reset.isFinishing() && mobile.isFinishing());
		assertFalse(login.isFinishing());

		type(login, R.id.edit_username, PHONE);
		type(login, R.id.edit_password, "new");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(User.isLogin());
	}

	@Test
	public void logoutAsksThenLogsOutAndShowsLogin() throws Exception {
		loginCoach(PHONE, "secret", "王教练");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		SettingActivity setting = (SettingActivity) next(main);
		setting.findViewById(R.id.logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(User.isLogin());
		// Logout starts LoginActivity from the settings screen and then finishes that screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertTrue(MobclickAgent.RECORDED.contains("event:" + ConstantUtils.CLICK_SETTING_ID));
		assertTrue(MobclickAgent.RECORDED.contains("event:" + ConstantUtils.CLICK_SETTING_LOGOUT_ID));
		// ZhugeSDK records an event as its name followed by its properties, which are empty here.
		assertTrue(ZhugeSDK.getInstance().recorded.contains("点击注销{}"));
	}

	@Test
	public void anExpiredLoginLogsOutAndMainAsksForLoginAgain() throws Exception {
		loginCoach(PHONE, "secret", "王教练");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logging the token out at the service, as another client would, leaves the app holding a
		// token the service no longer accepts.
		post("/c/account/logout", new JSONObject().put("tokenId", User.getTokenId()));
		main.findViewById(R.id.btn_order).performClick();
		// Opening the order list sends a request with the dropped token, and the app logs out in
		// response.
		next(main);
		settle();
		assertFalse(User.isLogin());
		// next already consumed the order list's intent, so the next intent main's shadow holds is
		// the login start.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
