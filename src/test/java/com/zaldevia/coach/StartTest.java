/*
 * Follows a launch with no login: MainActivity hands off to LoginActivity, whose login button then
 * warns about the first empty required field, the mobile number first and then the password.
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void startWithoutLoginOpensLoginWhichRefusesBlankFields() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reads the intent MainActivity started during setup, so the target can be checked without
		// really switching activities.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, intent);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.alert_mobile_null), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.edit_username)).setText("13812345678");
		// With only the number filled, the same click must now name the password.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.alert_password_null), ShadowToast.getTextOfLatestToast());
	}
}
