/*
 * Opens a map web page centred on the coordinates of the shop that GlobalData.DataID selects.
 */
package sharemenu.net;

import Data.GlobalData;
import Data.Shop;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewMap extends Activity {
	WebView myWebView;
	Shop shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewmap);

		myWebView = (WebView) findViewById(R.id.webview);
		shop = GlobalData.listShop.find(GlobalData.DataID);
		// The coordinates go into the q parameter as "lat,long", so 21.03 and 105.85 give
		// q=21.03,105.85.
		String url = "http://www.google.com/maps?q="+shop.Latitue + ","+ 
		shop.Longitue;
		myWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, pages and redirects load inside this WebView instead of an
		// external browser.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.loadUrl(url);
	}
}
