/*
 * Sends requests to a JSON web service with Apache's DefaultHttpClient, and reads plain pages
 * through java.net. PostObject and ExecuteService both go through execute, which returns the whole
 * response body as a UTF-8 string; they then parse that string as one JSON object, while
 * ExecuteTest prints it instead. Every call builds its own client and shuts it down afterwards, so
 * calls share no connection or state.
 */
package Data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CustomHttpClient {

	public static JSONObject PostObject(String url, StringEntity entity)
			throws Exception {
		HttpPost request = new HttpPost(url);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		request.setEntity(entity);
		return new JSONObject(execute(request));
	}

	public static JSONObject ExecuteService(String url) throws Exception {
		return new JSONObject(execute(new HttpGet(url)));
	}

	public static void ExecuteTest(String url) throws Exception {
		System.out.println(execute(new HttpGet(url)));
	}

	private static String execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The body is read in full here, before the finally block shuts the client down.
			return EntityUtils.toString(client.execute(request).getEntity(),
					"UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	// Read through java.net, so that the JVM's proxy settings apply.
	public String readPage(URL url) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				url.openStream(), "UTF-8"));
		StringBuilder page = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null) {
			page.append(line).append('\n');
		}
		in.close();
		return page.toString();
	}
}
