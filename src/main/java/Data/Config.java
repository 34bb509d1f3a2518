/*
 * Stores latitude and longitude as floats in the given SharedPreferences and copies each saved
 * value into GlobalData's static fields, so both hold the same coordinate after a set call.
 */
package Data;

import android.content.SharedPreferences;

public class Config {
	public static final String PREFS_PRIVATE = "PREFS_PRIVATE";
	public static Float getLat(SharedPreferences settings){
		return settings.getFloat("Lat", 0.02f);
	}
	public static void setLat(SharedPreferences settings,Float lat){
		SharedPreferences.Editor editor  = settings.edit();
		editor.putFloat("Lat", lat);
		// commit writes synchronously, so the value is saved before the static copy is updated.
		editor.commit();
		
		GlobalData.Lat = lat;
	}
	public static Float getLong(SharedPreferences settings){
		return settings.getFloat("Long", 0.02f);
	}
	public static void setLong(SharedPreferences settings,Float Long){
		SharedPreferences.Editor editor  = settings.edit();
		editor.putFloat("Long", Long);
		editor.commit();
		
		GlobalData.Long = Long;
	}
}
