/*
 * Checks helpers of the dalvinor library the app builds on: isBlank, dp and px conversion, device
 * id length, and how progress dialogs, their cancel listener and a running HttpUtils request
 * affect each other.
 */
package com.zaldevia.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.zaldevia.coach.global.Url;
import com.zaldevia.coach.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class LibraryTest extends AppTestBase {

	@Test
	public void blankChecks() {
		// null and empty lists, maps and JSON containers count as blank, but an empty string does
		// not.
		assertTrue(GB_ToolUtils.isBlank(null));
		assertTrue(GB_ToolUtils.isBlank(new ArrayList<String>()));
		assertTrue(GB_ToolUtils.isBlank(new HashMap<String, String>()));
		assertTrue(GB_ToolUtils.isBlank(new JSONArray()));
		assertTrue(GB_ToolUtils.isBlank(new JSONObject()));
		assertFalse(GB_ToolUtils.isBlank(""));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpAndPxRoundToTheNearestPixel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(17, GB_DeviceUtils.dp2px(main, 11));
		assertEquals(17, GB_DeviceUtils.px2dp(main, 25));
		assertEquals(32, GB_DeviceUtils.getDeviceId(main).length());
	}

	@Test
	public void aNewProgressDialogReplacesTheOldAndCancellingOneCancelsTheRequestAndTellsItsListener() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		GB_ToolUtils.showProgressDialog(main);
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		// told[0] is set by either request callback, told[1] by the second dialog's cancel
		// listener.
		final boolean[] told = { false, false };
		GB_ToolUtils.showProgressDialog(null, "second", () -> told[1] = true, main);
		assertFalse(first.isShowing());
		shadowOf(Looper.getMainLooper()).idle(); // the first dialog's dismiss is told now
		assertTrue("the new dialog is still the one to dismiss", GB_ToolUtils.isShowing());
		synchronized (service) { // the stand-in answers only once the cancel has run
			HttpUtils.startPostAsyncRequest(Url.getOrderList(), Url.getArr(), 1, new GB_OnNetWorkListener() {
				@Override
				public void GB_requestDidSuccess(GB_Response response, int tag) {
					told[0] = true;
				}

				@Override
				public void GB_requestDidFailed(int tag) {
					told[0] = true;
				}
			});
			// Cancelling the dialog has to cancel the running request: neither request callback
			// may fire, while the dialog's own listener must.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		assertTrue(HttpUtils.request.isCancelled());
		assertFalse(told[0]);
		assertTrue(told[1]);
		assertFalse(GB_ToolUtils.isShowing());
		// A cancelled request must also leave GB_NetWorkAsyncTask.RUNNING and the dialog state
		// empty.
		assertTrue(GB_NetWorkAsyncTask.RUNNING.isEmpty());
	}
}
