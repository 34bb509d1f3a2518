/*
 * Shows a list of shops chosen around the device's position and opens a shop's map or menu when
 * one is tapped. detectGPS fills lat and log, first from GPSTracker and otherwise by scraping
 * coordinates from a public IP lookup page. These values, with two values read from preferences
 * into GlobalData, go to GlobalData.loadShops; buildListShop then turns GlobalData.listShop into
 * RowData and a new CustomAdapter. The tapped row's shop ID passes through a view tag into
 * GlobalData.DataID for the next activity.
 */
package sharemenu.net;

import Data.Config;
import Data.CustomHttpClient;
import Data.GlobalData;
import Data.Shop;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.List;
import java.util.Vector;

public class Main extends ListActivity {
	private LayoutInflater mInflater;
	private Vector<RowData> data;
	RowData rd;
	double lat, log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listshop);

		Button btnLook = (Button) findViewById(R.id.btn_here);
		Button btnSetting = (Button) findViewById(R.id.btn_setting);
		final CheckBox chkNear = (CheckBox) findViewById(R.id.chknear);

		try {
			SharedPreferences pref = getSharedPreferences(Config.PREFS_PRIVATE,
					Context.MODE_PRIVATE);
			detectGPS();
			// The near checkbox starts ticked only when detectGPS produced a nonzero coordinate.
			if (lat != 0 || log != 0) {
				chkNear.setChecked(true);
			}

			// GlobalData.Lat and Long must be set before either loadShops call, because both calls
			// unbox them with floatValue. Any exception in this block leaves the list empty and
			// shows no message.
			GlobalData.Lat = Config.getLat(pref);
			GlobalData.Long = Config.getLong(pref);
			GlobalData.loadShops(lat, log, GlobalData.Lat.floatValue(),
					GlobalData.Long.floatValue());
			buildListShop();

		} catch (Exception ex) {

		}

		btnSetting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				startActivity(new Intent("sharemenu.net.SETTING"));
			}

		});

		btnLook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				detectGPS();
				try {

					if (chkNear.isChecked()) {
						// If the box is ticked but there is no location, a fixed pair of
						// coordinates is used. If it is unticked, a zero pair is sent, the same
						// value detectGPS treats as no location.
						if (lat == 0 || log == 0) {
							lat = 10.799781;
							log = 106.685251;
						}
					}

					else {
						lat = 0;
						log = 0;
					}

					GlobalData.loadShops(lat, log, GlobalData.Lat.floatValue(),
							GlobalData.Long.floatValue());
					buildListShop();
				} catch (Exception ex) {
				}
			}
		});

	}

	public void detectGPS() {
		try {
			GPSTracker gps = new GPSTracker(this);
			// Check if GPS enabled
			if (gps.canGetLocation()) {

				lat = gps.getLatitude();
				log = gps.getLongitude();
			} else {
				gps.showSettingsAlert();
			}

			// The web fallback also runs after a GPS fix if either coordinate is exactly zero.
			if (lat == 0 || log == 0) {
				// Fall back to the location reported for the public IP
				CustomHttpClient rp = new CustomHttpClient();
				String value = rp.readPage(new URL("http://getip.com"));

				// Each value is cut from a fixed window after its label: 60 characters for
				// latitude, 50 for longitude and 25 for the IP. A missing label, a short page or
				// non-numeric text throws, the exception is swallowed below, and lat and log stay
				// as they were.
				int pos = value.indexOf("Latitude:") + 9;
				String latiValue = value.substring(pos, pos + 60);
				latiValue = getValueHTML(latiValue);

				pos = value.indexOf("Longitude:") + 10;
				String Longitude = value.substring(pos, pos + 50);
				Longitude = getValueHTML(Longitude);

				pos = value.indexOf("Current IP:") + 11;
				String IPAddress = value.substring(pos, pos + 25);

				IPAddress = IPAddress.substring(
						IPAddress.indexOf("<em>") + 4, IPAddress
								.indexOf("</em>"));

				// PublicIp is stored only after both coordinates parse.
				lat = Double.parseDouble(latiValue);
				log = Double.parseDouble(Longitude);
				GlobalData.PublicIp = IPAddress;
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Line breaks become spaces, then the text between the first <td> and the last </td> is
	 * trimmed; a window of "\n<td> 1.5 </td>" gives "1.5".
	 */
	public String getValueHTML(String value) {
		String temp = value.replace('\r', ' ').replace('\n', ' ');
		return temp.substring(temp.indexOf("<td>") + 4,
				temp.lastIndexOf("</td>")).trim();
	}

	public void buildListShop() {
		// mInflater is first set here, and CustomAdapter.getView depends on it, so rows can only
		// be drawn after this method has run.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		data = new Vector<RowData>();
		for (int i = 0; i < GlobalData.listShop.Length(); i++) {
			// A ParseException skips only that shop; the rest of the list is still built.
			try {

				Shop shop = GlobalData.listShop.GetObject(i);
				rd = new RowData(shop.getLogo(), shop.getShopName(),
						shop.getAddress());
				rd.setShopID(shop.getShopID());
				data.add(rd);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		CustomAdapter adapter = new CustomAdapter(this, R.layout.shop,
				R.id.shopname, data);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Get the item that was clicked
		TextView textShop = ((TextView) v.findViewById(R.id.shopname));
		Toast.makeText(getApplicationContext(),
				"You selected : " + textShop.getText(), Toast.LENGTH_SHORT)
				.show();

		// The shop ID is read from the tag that getView put on the name view, not from the adapter
		// position.
		GlobalData.DataID = textShop.getTag().toString().trim();

		CheckBox chkMap = ((CheckBox) findViewById(R.id.chk_map));

		if (chkMap.isChecked()) {
			try {
				startActivity(new Intent("sharemenu.net.VIEWMAP"));
			} catch (Exception ex) {
				startActivity(new Intent("sharemenu.net.VIEWMAP"));
			}

		} else {
			startActivity(new Intent("sharemenu.net.MENU"));
		}

	}

	@SuppressWarnings("rawtypes")
	private class CustomAdapter extends ArrayAdapter {

		@SuppressWarnings("unchecked")
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowData rowData = (RowData) getItem(position);
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.shop, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// Recycled rows still show the previous shop's content, so every field and the logo
			// are rebound on each call.
			holder = (ViewHolder) convertView.getTag();
			TextView shopname = holder.gettitle();
			shopname.setText(rowData.mShopName);
			shopname.setTag(rowData.mShopID);

			TextView address = holder.getdetail();
			address.setText(rowData.mAddress);

			ImageView logo = holder.getImage();
			// The logo is decoded on every bind. When the bytes are absent or do not decode to an
			// image, the app icon is shown.
			if (rowData.mLogo != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(rowData.mLogo, 0,
						rowData.mLogo.length);

				if (bmp != null) {
					logo.setImageBitmap(bmp);
				} else {
					logo.setImageResource(R.drawable.icon);
				}
			} else {
				logo.setImageResource(R.drawable.icon);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views: each is looked up once on first access and reused while the
		 * row is recycled.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView tvshopname = null;
			private TextView tvaddress = null;
			private ImageView ivlogo = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView gettitle() {
				if (null == tvshopname) {
					tvshopname = (TextView) mRow.findViewById(R.id.shopname);
				}
				return tvshopname;
			}

			public TextView getdetail() {
				if (null == tvaddress) {
					tvaddress = (TextView) mRow.findViewById(R.id.address);
				}
				return tvaddress;
			}

			public ImageView getImage() {
				if (null == ivlogo) {
					ivlogo = (ImageView) mRow.findViewById(R.id.logo);
				}
				return ivlogo;
			}
		}
	}

	private class RowData {
		protected byte[] mLogo;
		protected String mShopName;
		protected String mAddress;
		protected String mShopID;

		RowData(byte[] image, String name, String address) {
			mLogo = image;
			mShopName = name;
			mAddress = address;
		}

		@Override
		public String toString() {
			return mShopName + " " + mAddress;
		}

		public void setShopID(String ID) {
			mShopID = ID;
		}

		public String getShopID() {
			return mShopID;
		}
	}

}
