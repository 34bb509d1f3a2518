/*
 * Takes a one-time snapshot of the device location when it is constructed. It asks the
 * LocationManager which providers are enabled, prefers the GPS provider's last known fix, and
 * falls back to the network provider's fix only when the GPS one is null. canGetLocation reports
 * whether either provider is on, even if neither had a fix, and in that case both getters return
 * 0. showSettingsAlert offers to open the system location settings.
 */
package sharemenu.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSTracker {
	private final Context mContext;
	private boolean canGetLocation = false;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		if (isGPSEnabled)
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null && isNetworkEnabled)
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// Nothing refreshes the location after the constructor, so a fresh reading needs a new
		// tracker.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog
				.setMessage("Location is not enabled. Do you want to go to the settings?");
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}
}
