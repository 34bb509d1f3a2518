/*
 * Holds app-wide static state (logged-in user, orders, menu groups, images, shops, coordinates,
 * printer address) and wraps each remote service call. Each call builds a JSON body, posts it to
 * Url plus a method name through CustomHttpClient, and reads the "<Method>Result" field. From that
 * it returns a 0/1 flag, replaces a static list, or sets ImageReport. Login must run before
 * loadDesk and loadOrder, because both post the stored user. Every method catches its own
 * failures, so callers see 0, null, or an unchanged field rather than an exception.
 */
package Data;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GlobalData {
	/**
	 * Set by Login before its request is sent, so it holds the last credentials tried even when
	 * login fails; loadDesk and loadOrder post it.
	 */
	public static User user;
	public static boolean lan = false;
	/**
	 * Address that SendToPrinter connects to.
	 */
	public static String Ip = "192.168.1.2";
	public static String PublicIp = "192.168.1.1";
	/**
	 * Prefix that METHOD joins directly to a method name, so it must end with the path separator.
	 */
	public static String Url = "https://api.restaurant.example/service1.svc/";
	/**
	 * Sent as DataAreaID by loadItemGroupByDomain; Login's parameter of the same name shadows it
	 * and does not change it.
	 */
	public static String DataID = "dh";
	/**
	 * Replaced as a whole by loadOrder; SaveOrder, DeleteOrder and DeleteLine read it without a
	 * null check.
	 */
	public static ListSalesTable listSalesTable;
	public static Float Lat = 0f;
	public static Float Long = 0f;
	/**
	 * Decoded bytes of the last previewed report; a failed preview leaves the previous bytes in
	 * place.
	 */
	public static byte[] ImageReport = null;
	public static Boolean localprinter = true;
	public static ListGroup listGroup;
	public static ListImage listImage;

	public static ListShop listShop;

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address, which may be IPv6. It returns an empty string when there is none or the enumeration
	 * throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return "";
	}

	/**
	 * Replaces the static user with the new credentials, then posts them; returns the raw
	 * response, or null if anything throws.
	 */
	public static JSONObject Login(String UserName, String Pass, String DataID) {
		JSONObject response = null;
		try {
			user = new User(UserName, Pass, DataID);
			StringEntity SEntity = user.getJsonUser();
			response = CustomHttpClient.PostObject(METHOD("Login"), SEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Posts the shop's JSON and returns the raw response, or null on any failure.
	 */
	public static JSONObject Register(Shop shop) {
		JSONObject response = null;

		try {
			StringEntity SEntity = shop.getJsonShop();
			response = CustomHttpClient.PostObject(METHOD("RegisterShop"),
					SEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Sends the current order, then loads the returned SaveOrderResult object back into the same
	 * SalesTable and upserts it into the list. Returns 1 on success; any exception is printed and
	 * the result stays 0.
	 */
	@SuppressWarnings("static-access")
	public static int SaveOrder() {
		int result = 0;

		try {

			SalesTable s = listSalesTable.getCurrSalesTable();
			StringEntity SEntity = null;

			if (s != null)
				SEntity = s.buildJson();

			JSONObject json_data = CustomHttpClient.PostObject(
					METHOD("SaveOrder"), SEntity).getJSONObject(
					"SaveOrderResult");
			s.loadJSONArray(json_data);
			// add replaces an entry with the same SalesID, so saving an order again does not
			// duplicate it.
			listSalesTable.add(s);
			result = 1;

		} catch (JSONException ex) {
			System.out.println(ex.getMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	/**
	 * Removes the order locally only after the server accepts it. A DeleteOrderResult of 0 or more
	 * counts as success; for example -1 keeps the local order and returns 0, as does a null
	 * response.
	 */
	public static int DeleteOrder(String SalesID) {
		int result = 0;

		try {

			SalesTable s = listSalesTable.getOrder(SalesID);
			StringEntity SEntity = null;
			if (s != null)
				SEntity = s.buildJson();
			JSONObject json_data = CustomHttpClient.PostObject(
					METHOD("DeleteOrder"), SEntity);
			if (json_data != null && json_data.getInt("DeleteOrderResult") >= 0) {

				listSalesTable.DeleteOrder(SalesID);
				result = 1;
			}

		} catch (JSONException ex) {
			System.out.println(ex.getMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	/**
	 * Deletes one line on the server, then locally, under the same >= 0 rule as DeleteOrder. The
	 * line is wrapped under "sl" in the request body.
	 */
	public static int DeleteLine(String SalesID, String ItemID) {
		int result = 0;

		try {

			SalesTable s = listSalesTable.getOrder(SalesID);
			SalesLine sl = listSalesTable.getLine(SalesID, ItemID);
			// The order's desk ID is sent in the line's comment field.
			sl.setComment(s.getDeskID());
			StringEntity SEntity = null;
			if (sl != null) {
				JSONObject SalesLineObj = new JSONObject();
				SalesLineObj.put("sl", sl.buildJson());
				SEntity = new StringEntity(SalesLineObj.toString(), "UTF-8");
			}
			JSONObject json_data = CustomHttpClient.PostObject(
					METHOD("DeleteLine"), SEntity);
			if (json_data != null && json_data.getInt("DeleteLineResult") >= 0) {

				listSalesTable.DeleteLine(SalesID, ItemID);
				result = 1;
			}

		} catch (JSONException ex) {
			System.out.println(ex.getMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	/**
	 * Returns the GetDeskResult array for the stored user, or null on any failure, including a
	 * missing user or result field.
	 */
	public static JSONArray loadDesk() {
		JSONArray json_data = null;

		try {
			StringEntity SEntity = user.getJsonUser();
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("getDesk"), SEntity);
			json_data = response.getJSONArray("GetDeskResult");
			System.out.println("*****JARRAY*****" + json_data.length());

		} catch (Exception e) {
			json_data = null;
		}
		return json_data;
	}

	/**
	 * For example, METHOD("Login") gives Url followed directly by "Login".
	 */
	public static String METHOD(String method) {
		return Url + method;
	}

	/**
	 * Body is {"requestID":{"SalesID":id}}. Success needs printDataResult strictly above 0, unlike
	 * the >= 0 test used for deletes.
	 */
	public static int PrintData(String SalesID) {
		int result = 0;
		try {
			JSONStringer PrintJson = new JSONStringer().object()
					.key("requestID").object().key("SalesID").value(SalesID)
					.endObject().endObject();
			StringEntity SEntity = new StringEntity(PrintJson.toString(), "UTF-8");
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("PrintData"), SEntity);
			if (response.getInt("printDataResult") > 0)
				result = 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns nothing; callers read ImageReport afterwards. The report arrives as a Base64 string
	 * and is decoded into bytes.
	 */
	public static void PreviewReport(String SalesID, String UserID) {

		try {

			JSONStringer SalesPayload = new JSONStringer().object()
					.key("reportID").object().key("SalesID").value(SalesID)
					.key("UserID").value(UserID).endObject().endObject();

			StringEntity SEntity = new StringEntity(SalesPayload.toString(),
					"UTF-8");
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("GetImageReport"), SEntity);
			String image = response.getString("GetImageReportResult");

			if (image != null)
				ImageReport = android.util.Base64.decode(image, android.util.Base64.DEFAULT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the Pay body; only a payAmountResult above 0 gives 1.
	 */
	public static int payAmount(Pay payMoney) {
		int result = 0;
		try {
			StringEntity SEntity = payMoney.getJsonPay();
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("payAmount"), SEntity);
			if (response.getInt("payAmountResult") > 0)
				result = 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the same Pay body shape as payAmount; only a payStatusResult above 0 gives 1.
	 */
	public static int payStatus(Pay paystatus) {
		int result = 0;
		try {
			StringEntity SEntity = paystatus.getJsonPay();
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("payStatus"), SEntity);
			if (response.getInt("payStatusResult") > 0)
				result = 1;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a centre point and separate latitude and longitude radii, then rebuilds listShop from
	 * GetShopsResult. If the request or the array read fails, the old listShop stays. If a shop
	 * fails to parse, listShop keeps only the shops added before it.
	 */
	public static void loadShops(double lati, double longi, double latrad,
			double lograd) {

		try {
			JSONStringer LocationJson = new JSONStringer().object().key("location")
					.object().key("Lati").value(lati).key("Longi").value(longi)
					.key("LatRadius").value(latrad).key("LogRadius")
					.value(lograd).endObject().endObject();

			StringEntity SEntity = new StringEntity(LocationJson.toString(), "UTF-8");
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("getShops"), SEntity);

			JSONArray json_data = response.getJSONArray("GetShopsResult");
			System.out.println("*****JARRAY*****" + json_data.length());
			// The new list is assigned before parsing starts, so readers can see it while it is
			// still filling.
			listShop = new ListShop();
			for (int i = 0; i < json_data.length(); i++) {
				response = json_data.getJSONObject(i);
				Shop shop = new Shop(response.getString("ShopID"),
						response.getString("AreaID"));
				shop.setShopName(response.getString("ShopName"));
				shop.setAddress(response.getString("Address"));
				shop.setLogo(response.getString("Logo"));
				shop.setLatitue(response.getDouble("Latitue"));
				shop.setLongitue(response.getDouble("Longitue"));
				listShop.addShop(shop);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The group ID travels under the key "SalesID" inside a "groupID" object. As with loadShops, a
	 * parse failure partway leaves listImage partly filled.
	 */
	public static void loadImage(String groupID) {

		try {
			JSONStringer GroupJson = new JSONStringer().object().key("groupID")
					.object().key("SalesID").value(groupID).endObject()
					.endObject();
			StringEntity SEntity = new StringEntity(GroupJson.toString(), "UTF-8");

			JSONObject response = CustomHttpClient.PostObject(
					METHOD("GetImages"), SEntity);

			JSONArray json_data = response.getJSONArray("GetImagesResult");
			listImage = new ListImage();
			for (int i = 0; i < json_data.length(); i++) {
				response = json_data.getJSONObject(i);
				ImageItem imgitem = new ImageItem(response.getString("ItemID"),
						response.getString("Image"));
				listImage.addImage(imgitem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds listSalesTable from GetListOrderResult for the stored user. Entries go through add,
	 * so two with the same SalesID collapse into the later one.
	 */
	public static void loadOrder() {

		try {

			StringEntity SEntity = user.getJsonUser();
			JSONObject response = CustomHttpClient.PostObject(
					METHOD("GetListOrder"), SEntity);

			JSONArray json_data = response.getJSONArray("GetListOrderResult");
			listSalesTable = new ListSalesTable();

			for (int i = 0; i < json_data.length(); i++) {
				response = json_data.getJSONObject(i);
				SalesTable st = new SalesTable();
				st.loadJSONArray(response);
				listSalesTable.add(st);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each group parses inside its own try block. A group with a bad field is dropped, including
	 * items already read for it, and the loop goes on with the next group. Request failures reach
	 * the outer catch and leave listGroup as it was.
	 */
	public static void loadItemGroupByDomain() {

		try {
			JSONStringer DomainJson = new JSONStringer().object().key("domain")
					.object().key("DataAreaID").value(DataID)
					.endObject().endObject();
			StringEntity SEntity = new StringEntity(DomainJson.toString(), "UTF-8");

			JSONObject response = CustomHttpClient.PostObject(
					METHOD("GetGroupByArea"), SEntity);

			JSONArray json_data = response.getJSONArray("GetGroupByAreaResult");
			System.out.println("*****JARRAY*****" + json_data.length());
			// Replaced only after the result array is read, so a failed request keeps the previous
			// groups.
			listGroup = new ListGroup();
			for (int i = 0; i < json_data.length(); i++) {
				try {
					response = json_data.getJSONObject(i);
					GroupItem group = new GroupItem(
							response.getString("GroupID"),
							response.getString("Name"));
					group.setList(new ArrayList<Item>());
					JSONArray jsonArr = response.getJSONArray("ListItem");
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jso = jsonArr.getJSONObject(j);
						Item it = new Item(jso.getString("ItemID"),
								jso.getString("Name"));
						it.setUnit(jso.getString("Unit"));
						it.setPrice(jso.getDouble("Price"));
						it.setImage(jso.getString("Image"));
						group.getList().add(it);
					}
					listGroup.addGroup(group);
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Parses groups exactly as loadItemGroupByDomain does, but fetches them with ExecuteService
	 * and sends no body.
	 */
	public static void loadItemGroup() {

		try {
			JSONObject response = CustomHttpClient
					.ExecuteService(METHOD("getGroup"));
			JSONArray json_data = response.getJSONArray("GetGroupResult");
			System.out.println("*****JARRAY*****" + json_data.length());
			listGroup = new ListGroup();
			for (int i = 0; i < json_data.length(); i++) {
				try {
					response = json_data.getJSONObject(i);
					GroupItem group = new GroupItem(
							response.getString("GroupID"),
							response.getString("Name"));
					group.setList(new ArrayList<Item>());
					JSONArray jsonArr = response.getJSONArray("ListItem");
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jso = jsonArr.getJSONObject(j);
						Item it = new Item(jso.getString("ItemID"),
								jso.getString("Name"));
						it.setUnit(jso.getString("Unit"));
						it.setPrice(jso.getDouble("Price"));
						it.setImage(jso.getString("Image"));
						group.getList().add(it);
					}
					listGroup.addGroup(group);
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Opens a TCP connection to Ip on port 9100, writes every byte, and closes. All errors are
	 * swallowed, so the caller gets no sign of failure.
	 */
	public static void SendToPrinter(byte[] data) {
		try {
			Socket client = new Socket(Ip, 9100);
			OutputStream outputStream = client.getOutputStream();
			outputStream.write(data, 0, data.length);
			outputStream.flush();
			outputStream.close();
			client.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Encodes the text with the named charset, decodes it back, and returns the string's bytes in
	 * that charset. Characters the charset cannot map make the encode step throw
	 * CharacterCodingException.
	 */
	public static byte[] decodeText(String text, String charset)
			throws java.nio.charset.CharacterCodingException,
			java.io.UnsupportedEncodingException {
		Charset charset1 = Charset.forName(charset);
		CharsetDecoder decoder = charset1.newDecoder();
		CharsetEncoder encoder = charset1.newEncoder();
		ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(text));
		CharBuffer cbuf = decoder.decode(bbuf);
		String s = cbuf.toString();
		return s.getBytes(charset);

	}

	/**
	 * Calls ExecuteTest with the base Url and prints any exception.
	 */
	public static void test() {
		try {
			CustomHttpClient.ExecuteTest(Url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
