/*
 * Collects a new shop's name, address and coordinates and registers it through
 * GlobalData.Register. onCreate fills the coordinate fields from GPSTracker when a location is
 * available, or shows the settings alert when it is not. The create button builds a Shop, attaches
 * the bundled logo as Base64 text and reports the numeric result in a toast.
 */
package sharemenu.net;

import Data.GlobalData;
import Data.Shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShop extends Activity {
	Button create;
	EditText name;
	EditText address;
	EditText lati;
	EditText logti;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newshop);
		name = (EditText) findViewById(R.id.edtName);
		address = (EditText) findViewById(R.id.edtAddress);
		lati = (EditText) findViewById(R.id.edtLati);
		logti = (EditText) findViewById(R.id.edtLogti);
		// Any failure while reading the location is ignored, and the coordinate fields stay empty
		// for manual entry.
		try {
			GPSTracker tracker = new GPSTracker(this);
			if (!tracker.canGetLocation()) {
				tracker.showSettingsAlert();
			} else {
				lati.setText(String.valueOf(tracker.getLatitude()));
				logti.setText(String.valueOf(tracker.getLongitude()));
			}
		} catch (Exception e) {
		}
		
		create = (Button) findViewById(R.id.btnCreate);
		create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Shop shp = new Shop("001","dh");
				shp.setAddress(address.getText().toString());
				shp.setShopName(name.getText().toString());
				// Both coordinate fields must hold numeric text; otherwise nothing is registered.
				try {
					shp.setLatitue(Double.valueOf(lati.getText().toString()));
					shp.setLongitue(Double.valueOf(logti.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "Latitude and longitude must be numbers", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// logo is sent as a Base64-encoded JPEG
				Bitmap bitmapOrg = BitmapFactory.decodeResource(NewShop.this.getResources(),
                R.drawable.logo);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				
				// Quality 100 asks for the highest JPEG quality, and Base64.DEFAULT wraps the
				// encoded text into lines of 76 characters.
				bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte [] byte_arr = stream.toByteArray();
				String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
				
				shp.setLogo(image_str);
				JSONObject oj = GlobalData.Register(shp);
				
				try {
					// A null response shows no message at all.
					if (oj!=null)
					{
						// A result above zero counts as success, and zero or a negative result is
						// reported as failure; a missing or non-integer field is only logged.
						int kq = oj.getInt("RegisterShopResult");
						if (kq>0){
							Toast.makeText(getApplicationContext(), "You register successful", Toast.LENGTH_SHORT).show();
		     			}
						else{
							Toast.makeText(getApplicationContext(), "You did not register successful", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
}
