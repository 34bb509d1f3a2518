// Stand-in for the restaurant service (service1.svc) and for the IP-location page (getip.com),
// which it serves on a second port, set as the JVM's HTTP proxy. Not the real service: it keeps its
// state in memory, loaded from a JSON data file (stubs/data.json), and computes each answer
// from the request and that state.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantService {
	private final HttpServer server;
	private final ServerSocket proxy;
	private final JSONObject data;
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private int orderSeq = 0, lineSeq = 0, shopSeq = 0;
	public final List<String> printed = new ArrayList<String>();

	public RestaurantService(int port, String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		shopSeq = data.getJSONArray("shops").length();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		proxy = new ServerSocket(port == 0 ? 0 : port + 1, 5, InetAddress.getLoopbackAddress());
		Thread pages = new Thread(this::servePages);
		pages.setDaemon(true);
		pages.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getProxyPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws Exception {
		server.stop(0);
		proxy.close();
	}

	public static void main(String[] args) throws Exception {
		RestaurantService service = new RestaurantService(Integer.parseInt(args[0]), args[1]);
		System.out.println("service stand-in at http://127.0.0.1:" + service.getPort() + "/service1.svc/");
		System.out.println("IP-location page as HTTP proxy at 127.0.0.1:" + service.getProxyPort());
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String answer;
		int status = 200;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				answer = answer(path.substring(path.lastIndexOf('/') + 1),
						body.isEmpty() ? null : new JSONObject(body));
			}
		} catch (Exception e) {
			status = 500;
			answer = "{\"Error\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		ex.sendResponseHeaders(status, 0);
		OutputStream out = ex.getResponseBody();
		out.write(answer.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	// A proxied request names the whole URL ("GET http://getip.com HTTP/1.1"); only that host
	// has a page here.
	private void servePages() {
		while (!proxy.isClosed()) {
			try (Socket caller = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(caller.getInputStream(),
						StandardCharsets.UTF_8));
				String request = in.readLine();
				for (String header = request; header != null && !header.isEmpty();)
					header = in.readLine();
				boolean known = request != null && request.matches("GET http://getip\\.com[/ ].*");
				// The page reports the connecting socket's address as the current IP, which from
				// this machine is the loopback address rather than the public one an IP-location
				// site would show.
				byte[] page = (known ? ipPage(caller.getInetAddress().getHostAddress()) : "").getBytes(StandardCharsets.UTF_8);
				OutputStream out = caller.getOutputStream();
				// Unlike a real HTTP proxy, it never contacts the named host: every other request
				// gets an empty 404, and the request's headers are read and dropped.
				out.write(((known ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Type: text/html\r\n"
						+ "Content-Length: " + page.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(page);
			} catch (Exception e) {
				// closed
			}
		}
	}

	// The fixed-width cuts of the client take 60 characters after "Latitude:", 50 after
	// "Longitude:" and 25 after "Current IP:", so each row is padded to keep the next cell out.
	private String ipPage(String caller) throws Exception {
		JSONObject loc = data.getJSONObject("iplocation");
		String row = "%-80s\n";
		return "<html><body>\n<p>Current IP: <em>" + caller + "</em></p>\n<table>\n"
				+ String.format(row, "<tr><th>Latitude:</th><td>" + loc.get("Latitude") + "</td></tr>")
				+ String.format(row, "<tr><th>Longitude:</th><td>" + loc.get("Longitude") + "</td></tr>")
				+ String.format(row, "</table>") + "</body></html>\n";
	}

	private String answer(String method, JSONObject req) throws Exception {
		JSONObject res = new JSONObject();
		switch (method) {
		case "":
			return res.put("Status", "running").put("Shops", data.getJSONArray("shops").length())
					.put("Orders", orders.size()).toString();
		case "Login": {
			JSONObject u = req.getJSONObject("user");
			int ok = 0;
			for (JSONObject known : list(data.getJSONArray("users")))
				if (known.getString("UserName").equals(text(u, "UserName"))
						&& known.getString("PassWord").equals(text(u, "PassWord"))
						&& known.getString("DataID").equals(text(u, "DataID")))
					ok = 1;
			return res.put("LoginResult", ok).toString();
		}
		case "getDesk":
			return res.put("GetDeskResult", area(data.getJSONObject("desks"),
					text(req.getJSONObject("user"), "DataID"))).toString();
		case "getShops":
			return res.put("GetShopsResult", shops(req.getJSONObject("location"))).toString();
		case "RegisterShop":
			return res.put("RegisterShopResult", register(req.getJSONObject("shop"))).toString();
		case "GetGroupByArea":
			return res.put("GetGroupByAreaResult", area(data.getJSONObject("groups"),
					text(req.getJSONObject("domain"), "DataAreaID"))).toString();
		case "getGroup":
			return res.put("GetGroupResult", allGroups()).toString();
		case "GetImages":
			return res.put("GetImagesResult", images(req.getJSONObject("groupID").getString("SalesID"))).toString();
		case "SaveOrder":
			return res.put("SaveOrderResult", save(req.getJSONObject("salesTable"))).toString();
		case "GetListOrder": {
			JSONArray found = new JSONArray();
			for (JSONObject o : orders.values())
				if (o.getString("DataAreaID").equals(text(req.getJSONObject("user"), "DataID")))
					found.put(o);
			return res.put("GetListOrderResult", found).toString();
		}
		case "DeleteOrder":
			return res.put("DeleteOrderResult", req == null
					|| orders.remove(text(req.getJSONObject("salesTable"), "SalesID")) == null ? -1 : 1).toString();
		case "DeleteLine":
			return res.put("DeleteLineResult", deleteLine(req.getJSONObject("sl"))).toString();
		case "payAmount": {
			JSONObject pay = req.getJSONObject("payID");
			JSONObject o = orders.get(text(pay, "SalesID"));
			if (o != null)
				o.put("Paid", o.optDouble("Paid", 0) + pay.getDouble("amount"));
			return res.put("payAmountResult", o == null ? 0 : 1).toString();
		}
		case "payStatus": {
			JSONObject pay = req.getJSONObject("payID");
			JSONObject o = orders.get(text(pay, "SalesID"));
			if (o != null)
				o.put("Payed", pay.getBoolean("status"));
			return res.put("payStatusResult", o == null ? 0 : 1).toString();
		}
		case "PrintData": {
			JSONObject o = orders.get(text(req.getJSONObject("requestID"), "SalesID"));
			if (o != null) {
				String bill = String.join("\n", bill(o));
				System.out.println(bill);
				printed.add(bill);
			}
			return res.put("printDataResult", o == null ? 0 : 1).toString();
		}
		case "GetImageReport": {
			JSONObject o = orders.get(text(req.getJSONObject("reportID"), "SalesID"));
			return res.put("GetImageReportResult", o == null ? JSONObject.NULL : report(o)).toString();
		}
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	private static String text(JSONObject o, String key) throws Exception {
		return o.isNull(key) ? "" : o.get(key).toString();
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			items.add(array.getJSONObject(i));
		return items;
	}

	private static JSONArray area(JSONObject byArea, String id) throws Exception {
		return byArea.has(id) ? byArea.getJSONArray(id) : new JSONArray();
	}

	private JSONArray shops(JSONObject loc) throws Exception {
		double lati = loc.getDouble("Lati"), longi = loc.getDouble("Longi");
		JSONArray found = new JSONArray();
		for (JSONObject shop : list(data.getJSONArray("shops")))
			if (lati == 0 && longi == 0
					|| Math.abs(shop.getDouble("Latitue") - lati) <= loc.getDouble("LatRadius")
					&& Math.abs(shop.getDouble("Longitue") - longi) <= loc.getDouble("LogRadius"))
				found.put(shop);
		return found;
	}

	private int register(JSONObject shop) throws Exception {
		if (text(shop, "ShopName").isEmpty())
			return 0;
		int number = ++shopSeq;
		JSONObject stored = new JSONObject();
		stored.put("ShopID", "S" + number).put("AreaID", text(shop, "AreaID"))
				.put("ShopName", text(shop, "ShopName")).put("Address", text(shop, "Address"))
				.put("Logo", text(shop, "Logo")).put("Latitue", shop.getDouble("Latitue"))
				.put("Longitue", shop.getDouble("Longitue"));
		data.getJSONArray("shops").put(stored);
		return number;
	}

	private JSONArray allGroups() throws Exception {
		JSONArray all = new JSONArray();
		JSONObject groups = data.getJSONObject("groups");
		for (java.util.Iterator<String> ids = groups.keys(); ids.hasNext();)
			for (JSONObject g : list(groups.getJSONArray(ids.next())))
				all.put(g);
		return all;
	}

	private JSONArray images(String groupID) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject g : list(allGroups()))
			if (g.getString("GroupID").equals(groupID))
				for (JSONObject item : list(g.getJSONArray("ListItem")))
					found.put(new JSONObject().put("ItemID", item.get("ItemID")).put("Image", item.get("Image")));
		return found;
	}

	private JSONObject save(JSONObject st) throws Exception {
		String salesID = text(st, "SalesID");
		JSONObject old = orders.get(salesID);
		JSONObject o = new JSONObject();
		if (salesID.isEmpty())
			salesID = "SO" + (orderSeq + 1);
		o.put("ID", old != null ? old.getInt("ID") : ++orderSeq).put("SalesID", salesID)
				.put("DeskID", text(st, "DeskID")).put("Payed", st.optBoolean("Payed"))
				.put("UserName", text(st, "UserName")).put("DataAreaID", text(st, "DataAreaID"))
				.put("Paid", old != null ? old.optDouble("Paid", 0) : 0);
		JSONArray lines = new JSONArray();
		for (JSONObject l : list(st.getJSONArray("listSalesLine")))
			lines.put(new JSONObject().put("lineID", l.optInt("lineID") > 0 ? l.getInt("lineID") : ++lineSeq)
					.put("itemID", text(l, "itemID")).put("itemName", text(l, "itemName"))
					.put("comment", text(l, "comment")).put("unit", text(l, "unit"))
					.put("qty", l.optDouble("qty", 0)).put("oldqty", l.optDouble("oldqty", 0))
					.put("price", l.optDouble("price", 0)).put("DataAreaID", text(l, "DataAreaID")));
		o.put("listSalesLine", lines);
		orders.put(salesID, o);
		return o;
	}

	private int deleteLine(JSONObject sl) throws Exception {
		int removed = 0;
		for (JSONObject o : orders.values()) {
			if (o.getBoolean("Payed") || !o.getString("DeskID").equals(text(sl, "comment")))
				continue;
			JSONArray lines = o.getJSONArray("listSalesLine");
			for (int i = lines.length() - 1; i >= 0; i--)
				if (lines.getJSONObject(i).getString("itemID").equals(text(sl, "itemID"))) {
					lines.remove(i);
					removed++;
				}
		}
		return removed == 0 ? -1 : removed;
	}

	private static List<String> bill(JSONObject o) throws Exception {
		List<String> rows = new ArrayList<String>();
		rows.add("Order " + o.getString("SalesID") + ", desk " + o.getString("DeskID"));
		double total = 0;
		for (JSONObject l : list(o.getJSONArray("listSalesLine"))) {
			double amount = l.getDouble("qty") * l.getDouble("price");
			total += amount;
			rows.add(String.format("%-20s %6.0f x %9.0f = %10.0f", l.getString("itemName"),
					l.getDouble("qty"), l.getDouble("price"), amount));
		}
		rows.add(String.format("Total %10.0f", total));
		return rows;
	}

	private static String report(JSONObject o) throws Exception {
		System.setProperty("java.awt.headless", "true");
		List<String> rows = bill(o);
		BufferedImage img = new BufferedImage(420, 20 * rows.size() + 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < rows.size(); i++)
			g.drawString(rows.get(i), 8, 20 * (i + 1));
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
