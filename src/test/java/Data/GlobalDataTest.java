/*
 * Runs GlobalData's static service calls against an in-process RestaurantService. Each test starts
 * that service on a free port and logs in to it, so orders, counters and registered shops never
 * carry over between tests. The checks cover both the value a call returns and the state it leaves
 * in GlobalData's static lists, and often reload from the service to prove a change reached it.
 * saveOrder sets up the order that the later steps use.
 */
package Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.LanPrinter;
import stub.RestaurantService;

/** A waiter's calls of GlobalData, each against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {
	private RestaurantService service;

	@Before
	public void startService() throws Exception {
		// A fresh instance resets the service's in-memory orders and counters, so the first saved
		// order gets SalesID SO1.
		service = new RestaurantService(0, "stubs/data.json");
		GlobalData.Url = "http://127.0.0.1:" + service.getPort() + "/service1.svc/";
		GlobalData.Ip = "127.0.0.1";
		// Logging in sets GlobalData.user, whose DataID S1 the service uses to choose desks and
		// orders.
		GlobalData.Login("waiter", "123", "S1");
	}

	@After
	public void stopService() throws Exception {
		service.stop();
	}

	private static SalesLine line(String itemID, String name, double qty, double price) {
		SalesLine sl = new SalesLine();
		sl.setItemID(itemID);
		sl.setItemName(name);
		sl.setUnit("bowl");
		sl.setQty(qty);
		sl.setPrice(price);
		sl.setDataAreaID("S1");
		return sl;
	}

	/** Saves a new order of desk D1 (two items, the first ordered twice) and returns its SalesID. */
	private static String saveOrder() {
		// A null SalesID lets the service number the order; the return below relies on SaveOrder
		// storing that number in st.
		SalesTable st = new SalesTable(null, "D1");
		st.setDataAreaID("S1");
		st.setUserName("waiter");
		st.addSalesLine(line("I1", "Pho bo", 2, 45000));
		st.addSalesLine(line("I3", "Tra da", 1, 12500));
		// The service stores lines as sent, so the later check of two lines with I1 at qty 3 (2 +
		// 1) shows the client merged this repeat.
		st.addSalesLine(line("I1", "Pho bo", 1, 45000));
		GlobalData.listSalesTable = new ListSalesTable();
		GlobalData.listSalesTable.setCurrSalesTable(st);
		assertEquals(1, GlobalData.SaveOrder());
		return st.getSalesID();
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		assertEquals(1, GlobalData.Login("waiter", "123", "S1").getInt("LoginResult"));
		assertEquals("waiter", GlobalData.user.getUserName());
		// The service gives 1 only when name, password and DataID all match a user in data.json.
		assertEquals(0, GlobalData.Login("waiter", "wrong", "S1").getInt("LoginResult"));
	}

	@Test
	public void loadDeskGivesTheUsersDesks() throws Exception {
		JSONArray desks = GlobalData.loadDesk();
		assertEquals(2, desks.length());
		assertEquals("D1", desks.getJSONObject(0).getString("DeskID"));
	}

	@Test
	public void ordersAreSavedLoadedAndDeleted() {
		String salesID = saveOrder();
		SalesTable saved = GlobalData.listSalesTable.getOrder(salesID);
		assertEquals(2, saved.getList().size());
		assertEquals(3.0, saved.getList().get(0).getQty(), 0);
		// A line sent without an ID gets the service's next line number, so any saved line has an
		// ID above 0.
		assertTrue(saved.getList().get(1).getID() > 0);

		GlobalData.loadOrder();
		SalesTable loaded = GlobalData.listSalesTable.getOrder(salesID);
		assertEquals("D1", loaded.getDeskID());
		assertEquals(3.0, loaded.getList().get(0).getQty(), 0);

		SalesLine copy = new SalesLine();
		copy.loadJSONArray(line("I1", "Pho bo", 2, 45000).buildJson());
		assertEquals(45000, copy.getPrice(), 0);

		assertEquals(1, GlobalData.DeleteLine(salesID, "I3"));
		assertEquals(1, GlobalData.listSalesTable.getOrder(salesID).getList().size());
		// No line of I9 exists; the service answers -1 and the call reports 0.
		assertEquals(0, GlobalData.DeleteLine(salesID, "I9"));
		GlobalData.loadOrder();
		assertEquals(1, GlobalData.listSalesTable.getOrder(salesID).getList().size());

		assertEquals(1, GlobalData.DeleteOrder(salesID));
		assertNull(GlobalData.listSalesTable.getOrder(salesID));
		assertEquals(0, GlobalData.DeleteOrder(salesID));
		GlobalData.loadOrder();
		assertTrue(GlobalData.listSalesTable.getListSalesTable().isEmpty());
	}

	@Test
	public void paymentsReachTheOrder() {
		String salesID = saveOrder();
		// 147500 is the whole bill, 3 × 45000 + 12500; the service adds any amount to the order's
		// Paid total without checking it.
		assertEquals(1, GlobalData.payAmount(new Pay(salesID, 147500.0)));
		assertEquals(1, GlobalData.payStatus(new Pay(salesID, true)));
		GlobalData.loadOrder();
		assertTrue(GlobalData.listSalesTable.getOrder(salesID).getPayed());
		assertEquals(0, GlobalData.payAmount(new Pay("SO99", 1.0)));
		assertEquals(0, GlobalData.payStatus(new Pay("SO99", true)));
	}

	@Test
	public void printingReachesTheServiceAndThePrinter() throws Exception {
		String salesID = saveOrder();
		assertEquals(1, GlobalData.PrintData(salesID));
		assertTrue(service.printed.get(0).contains("Pho bo"));
		assertEquals(0, GlobalData.PrintData("SO99"));

		GlobalData.ImageReport = null;
		GlobalData.PreviewReport(salesID, "waiter");
		// Every PNG file begins with these bytes, so the service's Base64 report has been decoded
		// to raw image bytes.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' },
				java.util.Arrays.copyOf(GlobalData.ImageReport, 4));

		LanPrinter printer = new LanPrinter(9100);
		try {
			GlobalData.SendToPrinter("Order SO1".getBytes(StandardCharsets.UTF_8));
			// The printer reads until the sender closes the connection and queues the job on its
			// own thread, so poll waits up to 10 seconds for it.
			assertEquals("Order SO1", new String(printer.jobs.poll(10, TimeUnit.SECONDS), StandardCharsets.UTF_8));
		} finally {
			printer.stop();
		}
	}

	@Test
	public void registerSendsTheShopsOwnArea() throws Exception {
		Shop shop = new Shop("001", "S1");
		shop.setShopName("Banh Mi 37");
		shop.setLogo("");
		shop.setLatitue(10.77);
		shop.setLongitue(106.70);
		// data.json holds three shops and the service numbers new ones after them, so this first
		// registration returns 4.
		assertTrue(GlobalData.Register(shop).getInt("RegisterShopResult") > 0);
		// Index 0 is the new shop only if no shop of data.json lies within 0.01 of this point.
		GlobalData.loadShops(10.77, 106.70, 0.01, 0.01);
		assertEquals("S1", GlobalData.listShop.GetObject(0).getAreaID());
	}

	@Test
	public void menuDataIsLoaded() {
		GlobalData.loadItemGroup();
		assertEquals(2, GlobalData.listGroup.getListGroup().size());
		Item tea = GlobalData.listGroup.lookupItem("I3");
		assertEquals("Tra da", tea.getItemName());
		assertNull(GlobalData.listGroup.lookupItem("I9"));

		GlobalData.loadImage("G1");
		assertArrayEquals(GlobalData.listGroup.lookupItem("I1").getImage(), GlobalData.listImage.getImage("I1"));
		assertTrue(GlobalData.listImage.getImage("I1").length > 0);
		assertNull(GlobalData.listImage.getImage("I3"));
	}

	@Test
	public void utilities() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// GlobalData.test prints the service's status answer, so standard output is captured here
		// and restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			GlobalData.test();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("\"Shops\":3"));

		String ip = GlobalData.getLocalIpAddress();
		assertTrue(ip.isEmpty() || !InetAddress.getByName(ip).isLoopbackAddress());

		assertArrayEquals("Giá".getBytes(StandardCharsets.UTF_8), GlobalData.decodeText("Giá", "UTF-8"));
		// 価格 has no ISO-8859-1 form, so decodeText must throw rather than replace it.
		assertThrows(CharacterCodingException.class, () -> GlobalData.decodeText("価格", "ISO-8859-1"));
	}
}
