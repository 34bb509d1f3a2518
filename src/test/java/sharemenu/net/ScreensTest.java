package sharemenu.net;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import Data.GlobalData;
import stub.RestaurantService;

/** Each screen, started as the manifest joins them, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	private RestaurantService service;
	private ShadowLocationManager locations;

	@Before
	public void startStandIns() throws Exception {
		// A new service per test keeps shops registered by one test out of the next.
		service = new RestaurantService(0, "stubs/data.json");
		GlobalData.Url = "http://127.0.0.1:" + service.getPort() + "/service1.svc/";
		// With lan false the menu shows Vietnamese labels and VND; the menu test sets it to true
		// and gets Japanese labels and yen.
		GlobalData.lan = false;
		// Pages read through java.net honour these properties, so a request for getip.com reaches
		// the service's page port instead of the network.
		proxy(service.getProxyPort());
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(GPS_PROVIDER, true);
		// With the network provider off, GPS is the only provider, so disabling GPS turns location
		// off entirely.
		locations.setProviderEnabled(NETWORK_PROVIDER, false);
	}

	@After
	public void stopStandIns() throws Exception {
		service.stop();
		// The proxy properties are JVM-wide, so they must not outlive the test.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Call this before building the screen, which reads the last known fix as it starts.
	 */
	private void gpsAt(double latitude, double longitude) {
		Location here = new Location(GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		locations.setLastKnownLocation(GPS_PROVIDER, here);
	}

	/** Resolves the intent through the manifest and launches the activity that answers it. */
	private static Activity launch(Intent intent) throws Exception {
		// resolveActivity returns null when no manifest entry answers the intent, and the next
		// line then throws NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup drives the screen through create, start, resume and visible, so its start-up work
		// is done on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Activity next(Activity from) throws Exception {
		return launch(shadowOf(from).getNextStartedActivity());
	}

	private static Main main() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// Builds the row straight from the adapter, so no layout pass is needed; position must be
		// below the adapter's count.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> shops(Main main) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < main.getListView().getAdapter().getCount(); i++)
			names.add(text(row(main, i), R.id.shopname));
		return names;
	}

	private static boolean showsIcon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon;
	}

	@Test
	public void mainListsTheShopsWithinTheRadiusOfTheGpsLocation() {
		// With the default 0.02 radius only Pho Ha Noi, at 10.8001,106.6855, is close enough: it
		// is 0.0149 and 0.0055 away.
		gpsAt(10.815, 106.68);
		Main main = main();
		assertEquals(Arrays.asList("Pho Ha Noi"), shops(main));
		assertTrue(((CheckBox) main.findViewById(R.id.chknear)).isChecked());
		View row = row(main, 0);
		assertEquals("12 Nguyen Hue, District 1", text(row, R.id.address));
		assertTrue(((ImageView) row.findViewById(R.id.logo)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void hereWithNearOffListsEveryShop() {
		gpsAt(10.815, 106.68);
		Main main = main();
		((CheckBox) main.findViewById(R.id.chknear)).setChecked(false);
		main.findViewById(R.id.btn_here).performClick();
		assertEquals(Arrays.asList("Pho Ha Noi", "Com Tam Sai Gon", "Bun Cha Hang Manh"), shops(main));
		assertTrue(showsIcon(row(main, 1), R.id.logo));
	}

	@Test
	public void hereWithNearAndNoLocationUsesTheGivenCoordinates() throws Exception {
		// The port is freed once the socket closes, so the proxy points at a port nothing listens
		// on and the IP page can't be read.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		proxy(closed);
		Main main = main();
		// No fix was set and the IP page can't be read; the service returns every shop when it is
		// sent 0,0.
		assertEquals(3, shops(main).size());
		((CheckBox) main.findViewById(R.id.chknear)).setChecked(true);
		main.findViewById(R.id.btn_here).performClick();
		assertEquals(Arrays.asList("Pho Ha Noi", "Com Tam Sai Gon"), shops(main));
	}

	@Test
	public void withoutGpsTheAlertShowsAndTheIpPageGivesTheLocation() {
		// With both providers off, the alert must show and the shop list must come from the IP
		// page's coordinates.
		locations.setProviderEnabled(GPS_PROVIDER, false);
		Main main = main();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList("Bun Cha Hang Manh"), shops(main));
		// The page puts the caller's address after Current IP, which for a local connection is the
		// loopback address.
		assertEquals("127.0.0.1", GlobalData.PublicIp);
	}

	@Test
	public void tappingAShopOpensItsMenu() throws Exception {
		gpsAt(10.815, 106.68);
		Main main = main();
		ListView list = main.getListView();
		list.performItemClick(row(main, 0), 0, 0);
		assertEquals("S1", GlobalData.DataID);
		Activity menu = next(main);
		assertTrue(menu instanceof Menu);
		// 45000 shows with a thousands separator, followed by the VND label used when lan is
		// false.
		assertEquals("Pho bo- Giá: 45,000 VND", text(row((Menu) menu, 0), R.id.itemname));
	}

	@Test
	public void withMapCheckedTappingOpensTheShopsMap() throws Exception {
		gpsAt(10.815, 106.68);
		Main main = main();
		((CheckBox) main.findViewById(R.id.chk_map)).setChecked(true);
		main.getListView().performItemClick(row(main, 0), 0, 0);
		Activity map = next(main);
		assertTrue(map instanceof ViewMap);
		WebView web = (WebView) map.findViewById(R.id.webview);
		// The map URL carries the shop's stored coordinates, not the GPS fix at 10.815,106.68.
		assertEquals("http://www.google.com/maps?q=10.8001,106.6855", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void menuShowsTheCurrentGroupsItemsAndSwitchesGroups() throws Exception {
		GlobalData.DataID = "S1";
		GlobalData.lan = true;
		// Launched directly by its action, with DataID set by hand instead of by tapping a shop.
		Menu menu = (Menu) launch(new Intent("sharemenu.net.MENU"));
		assertEquals(menu.getString(R.string.app_order_jp), menu.getTitle().toString());
		View first = row(menu, 0);
		assertEquals("Pho bo- 価格: 45,000 yen", text(first, R.id.itemname));
		assertEquals("I1", text(first, R.id.itemid));
		assertFalse(showsIcon(first, R.id.img));
		assertTrue(showsIcon(row(menu, 1), R.id.img));

		ListView groups = (ListView) menu.findViewById(R.id.listgroup);
		View drinks = groups.getAdapter().getView(1, null, groups);
		// Clicking the drinks group's view replaces the item list with that group's single item.
		drinks.findViewById(R.id.groupitem).performClick();
		assertEquals(1, menu.getListView().getAdapter().getCount());
		assertEquals("Tra da- 価格: 12,500 yen", text(row(menu, 0), R.id.itemname));
	}

	@Test
	public void aShopWithoutMenuShowsTheToast() throws Exception {
		// data.json has no groups for S3, so the service returns an empty list.
		GlobalData.DataID = "S3";
		launch(new Intent("sharemenu.net.MENU"));
		assertEquals("There is no menu", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingSavesTheRadiusThatMainSearchesWith() throws Exception {
		gpsAt(10.815, 106.68);
		Main main = main();
		main.findViewById(R.id.btn_setting).performClick();
		Activity setting = next(main);
		EditText lat = (EditText) setting.findViewById(R.id.et_lat);
		EditText lon = (EditText) setting.findViewById(R.id.et_long);
		assertEquals("0.02", lat.getText().toString());
		lat.setText("0.05");
		lon.setText("");
		setting.findViewById(R.id.btn_accept).performClick();
		// An empty longitude keeps the screen open; both fields must be filled.
		assertFalse(setting.isFinishing());
		lon.setText("0.05");
		setting.findViewById(R.id.btn_accept).performClick();
		assertTrue(setting.isFinishing());
		// The radius is stored as a float under Long in PREFS_PRIVATE, where Main later reads it.
		assertEquals(0.05f, setting.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE)
				.getFloat("Long", 0), 0);

		main.findViewById(R.id.btn_here).performClick();
		// With the wider 0.05 radius, Com Tam Sai Gon is now within reach as well.
		assertEquals(Arrays.asList("Pho Ha Noi", "Com Tam Sai Gon"), shops(main));
	}

	private Activity newShop() throws Exception {
		Activity setting = launch(new Intent("sharemenu.net.SETTING"));
		setting.findViewById(R.id.btnCreateNew).performClick();
		return next(setting);
	}

	@Test
	public void newShopRegistersAShopThatMainThenLists() throws Exception {
		gpsAt(10.77, 106.70);
		Activity shop = newShop();
		assertEquals("10.77", ((EditText) shop.findViewById(R.id.edtLati)).getText().toString());
		((EditText) shop.findViewById(R.id.edtName)).setText("Banh Mi 37");
		((EditText) shop.findViewById(R.id.edtAddress)).setText("37 Nguyen Trai");
		shop.findViewById(R.id.btnCreate).performClick();
		assertEquals("You register successful", ShadowToast.getTextOfLatestToast());
		// A new Main near 10.77,106.70 lists only the shop just registered, which proves the
		// service stored it.
		assertEquals(Arrays.asList("Banh Mi 37"), shops(main()));
	}

	@Test
	public void aShopWithoutNameOrCoordinatesIsNotRegistered() throws Exception {
		gpsAt(10.77, 106.70);
		Activity shop = newShop();
		// With no name the service returns 0, so the failure toast shows.
		shop.findViewById(R.id.btnCreate).performClick();
		assertEquals("You did not register successful", ShadowToast.getTextOfLatestToast());
		((EditText) shop.findViewById(R.id.edtLogti)).setText("");
		// With the longitude cleared, the form reports that it isn't a number.
		shop.findViewById(R.id.btnCreate).performClick();
		assertEquals("Latitude and longitude must be numbers", ShadowToast.getTextOfLatestToast());
	}
}
