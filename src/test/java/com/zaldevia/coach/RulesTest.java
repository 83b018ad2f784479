/*
 * Checks rules that need no running service: Response's handling of code and msg replies,
 * GB_JsonUtils' conversion of beans, primitives and lists, GB_VerificationUtils' input patterns,
 * and ActivityManager's activity stack.
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_VerificationUtils;
import com.zaldevia.coach.entity.UserBean;
import com.zaldevia.coach.global.Response;
import com.zaldevia.coach.utils.ActivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTestBase {

	@Test
	public void responseCodes() {
		// Code 0 passes the check, and getData returns the result object as its JSON text.
		String ok = "{\"code\":0,\"msg\":\"成功\",\"result\":{\"tokenId\":\"t\"}}";
		assertTrue(Response.checkStr(ok));
		assertEquals("{\"tokenId\":\"t\"}", Response.getData(ok));
		// A nonzero code fails the check and shows msg as a toast.
		String error = "{\"code\":1,\"msg\":\"密码错误\"}";
		assertFalse(Response.isSuccessStr(error));
		assertFalse(Response.isTokenIdExpired(error));
		assertFalse(Response.checkStr(error));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(Response.isTokenIdExpired("{\"code\":100097,\"msg\":\"x\"}"));
		// A body that is not JSON must fail the check rather than throw.
		assertFalse("a body that is no JSON, such as a gateway's error page", Response.checkStr("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void jsonListsWithAndWithoutKey() {
		// Without a key the text must be a top-level array; with a key that member is read, and a
		// missing member or one holding an object instead of an array gives null, not an empty
		// list.
		List<UserBean> plain = GB_JsonUtils.getBeanList("[{\"nickname\":\"a\"},{\"nickname\":\"b\"}]", UserBean.class);
		assertEquals("b", plain.get(1).getNickname());
		List<UserBean> keyed = GB_JsonUtils.getBeanList("{\"list\":[{\"gender\":2}]}", "list", UserBean.class);
		assertEquals(2, keyed.get(0).getGender());
		assertNull(GB_JsonUtils.getBeanList("{\"other\":[]}", "list", UserBean.class));
		assertNull(GB_JsonUtils.getBeanList("{\"list\":{}}", "list", UserBean.class));
	}

	@Test
	public void jsonBeansAndPrimitives() {
		assertEquals("a", GB_JsonUtils.getBean("{\"user\":{\"nickname\":\"a\"}}", "user", UserBean.class).getNickname());
		// Primitives are converted: the number 12 becomes "12" and the string "12" becomes 12; a
		// boolean target or an array value gives null.
		assertEquals("12", GB_JsonUtils.getBean("{\"v\":12}", "v", String.class));
		assertEquals(Integer.valueOf(12), GB_JsonUtils.getBean("{\"v\":\"12\"}", "v", Integer.class));
		assertEquals(1.5, GB_JsonUtils.getBean("{\"v\":1.5}", "v", Number.class).doubleValue(), 0);
		assertNull(GB_JsonUtils.getBean("{\"v\":true}", "v", Boolean.class));
		assertNull(GB_JsonUtils.getBean("{\"v\":[1]}", "v", String.class));
		// Converting 1.5 to Integer must throw NumberFormatException; assertTrue(false) fails the
		// test if it returns instead.
		try {
			GB_JsonUtils.getBean("{\"v\":1.5}", "v", Integer.class);
			assertTrue("1.5 is no Integer", false);
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void verificationChecks() {
		// Eleven digits starting with 13 pass, while a 12 prefix, ten digits or null fail.
		assertTrue(GB_VerificationUtils.isMobilePhoneNumber("13812345678"));
		assertFalse(GB_VerificationUtils.isMobilePhoneNumber("12812345678"));
		assertFalse(GB_VerificationUtils.isMobilePhoneNumber("1381234567"));
		assertFalse(GB_VerificationUtils.isMobilePhoneNumber(null));
		assertTrue(GB_VerificationUtils.isEmailAddress("coach.li@mail.example.com"));
		// An address whose host has no dot is refused, and isUrl accepts https but not ftp.
		assertFalse(GB_VerificationUtils.isEmailAddress("coach@local"));
		assertTrue(GB_VerificationUtils.isUrl("https://x"));
		assertFalse(GB_VerificationUtils.isUrl("ftp://x"));
	}

	@Test
	public void activityManagerPopsAndAnyFinishLeavesTheStack() {
		// The activities are created in order, so forget sits on top of reg, login and main.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
		RegMobileActivity reg = Robolectric.buildActivity(RegMobileActivity.class).create().get();
		ForgetMobileActivity forget = Robolectric.buildActivity(ForgetMobileActivity.class).create().get();
		ActivityManager stack = ActivityManager.getInstance();

		// Finishing an activity directly also removes it from the stack, leaving reg on top.
		forget.finish();
		assertSame(reg, stack.currentActivity());
		// popToActivity finishes everything above the named class and keeps it, while
		// popPassActivity also finishes the named one.
		stack.popToActivity(LoginActivity.class);
		assertTrue(reg.isFinishing());
		assertSame(login, stack.currentActivity());
		stack.popPassActivity(LoginActivity.class);
		assertTrue(login.isFinishing());
		assertSame(main, stack.currentActivity());
		// SettingActivity is not on the stack, so popping to it finishes every remaining activity
		// and leaves none current.
		stack.popToActivity(SettingActivity.class);
		assertTrue(main.isFinishing());
		assertNull(stack.currentActivity());
	}
}
