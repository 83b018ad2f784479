package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void startWithoutLoginOpensLoginWhichRefusesABlankPhone() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, intent);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.alert_mobile_null), ShadowToast.getTextOfLatestToast());
	}
}
