/*
 * Exercises the device manager screen reached from the account page. The first test registers two
 * devices for one account, one through a raw HTTP login and one through the app's own login. It
 * then checks the header row, shows that a long press on the header offers nothing, and deletes
 * both devices through the confirm popup. The second test checks only how the device-list request
 * URL encodes the phone model.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.time.Duration;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.dataviews.DeviceListView;
import net.torrilor.magazine.http.MagazineRequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	@Test
	public void theDeviceScreenListsTheAccountsDevicesAndALongPressConfirmedDeletesOne() throws Exception {
		BookStoreActivity store = Start.launch();
		// The device id is set before logging in, so the app's login registers this phone as
		// "this-phone".
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
		// This plain HTTP login registers a second device, "old-tablet", for the same user without
		// going through the app.
		HttpURLConnection other = (HttpURLConnection) new URL(Start.server.getBaseUrl() + "/api/user/login").openConnection();
		other.setDoOutput(true);
		other.getOutputStream().write("username=reader&password=magazine123&device=old-tablet&deviceName=Tab".getBytes("UTF-8"));
		// Reading the response makes the POST actually go out; the body itself is not used.
		other.getInputStream().close();
		store.findViewById(R.id.tvaccount).performClick();
		LoginTest.logInFromTheAccountPage(store);

		store.findViewById(R.id.device_manager).performClick();
		// The screen is built from the intent that tapping device_manager started, as the app
		// would open it.
		Activity devices = Robolectric.buildActivity(DeviceManagerActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		ListView list = ((DeviceListView) devices.findViewById(R.id.list)).getRefreshableView();
		// Device rows come from the backend on other threads, so the test waits until both names
		// are listed, in the order the list shows them.
		Start.idleUntil(() -> rows(list).equals("old-tablet,this-phone,"));
		// The last header view is the title row, "device_header".
		assertEquals(devices.getString(R.string.device_header), ((TextView) list.getChildAt(list.getHeaderViewsCount() - 1)).getText().toString());

		// a finger held on the header line: it is no device, nothing is offered for deletion
		View header = list.getChildAt(list.getHeaderViewsCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Aims at the vertical centre of the header row.
		int y = header.getTop() + header.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Advancing the main looper's clock by two seconds passes the long-press timeout while the
		// finger is down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The up event carries a time 2000 ms after the down, matching the hold.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
		// No popup means the header never reached the delete path.
		assertNull(shadowOf(devices.getApplication()).getLatestPopupWindow());

		// The first row after the headers is "old-tablet", the first device in the list.
		list.getChildAt(list.getHeaderViewsCount()).performLongClick();
		PopupWindow confirm = shadowOf(devices.getApplication()).getLatestPopupWindow();
		assertEquals(devices.getString(R.string.delete_device_or), ((TextView) confirm.getContentView().findViewById(R.id.confirmDeleteInfo)).getText().toString());
		confirm.getContentView().findViewById(R.id.confirm).performClick();
		Start.idleUntil(() -> rows(list).equals("this-phone,"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A successful delete also dismisses the confirm popup.
		assertFalse(confirm.isShowing());

		// the last device goes too (a phone without an id, which the backend then does not list): the list empties
		Settings.Secure.putString(devices.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		list.getChildAt(list.getHeaderViewsCount()).performLongClick();
		shadowOf(devices.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
		// An empty string from rows means no device row is left between the headers and the
		// footers.
		Start.idleUntil(() -> rows(list).isEmpty());
	}

	@Test
	public void aDeviceNameWithSpacesGoesEncodedIntoTheListRequest() throws Exception {
		// Only the backend is started; the app is never launched, and the request is sent
		// directly.
		Start.server();
		// A model name with spaces is what forces encoding in the query string.
		ShadowBuild.setModel("Pixel 7 Pro");
		List<String> urls = new CopyOnWriteArrayList<String>();
		// Every finished request's URL is recorded, because the request runs on the queue, not in
		// the test thread.
		MagazineApplication.mQueue.addRequestFinishedListener(request -> urls.add(request.getUrl()));
		MagazineRequestData.getInstance().getDeviceListResponse(Robolectric.buildActivity(Activity.class).setup().get());
		Start.idleUntil(() -> !urls.isEmpty());
		// Spaces become '+', as in form encoding, and the '&' on both sides places deviceName
		// between other parameters.
		assertTrue(urls.get(0), urls.get(0).contains("&deviceName=Pixel+7+Pro&"));
	}

	/** the device names the list shows */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Header and footer views are skipped, so only device rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount() - list.getFooterViewsCount(); i++) {
			out.append(((TextView) list.getChildAt(i).findViewById(R.id.phonetype)).getText()).append(',');
		}
		return out.toString();
	}
}
