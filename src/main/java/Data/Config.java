package Data;

import android.content.SharedPreferences;

public class Config {
	public static final String PREFS_PRIVATE = "PREFS_PRIVATE";
	public static Float getLat(android.content.SharedPreferences settings){
		Float val = settings.getFloat("Lat", (float) 0.02);
        return val;
	}
	public static void setLat(android.content.SharedPreferences settings,Float lat){
		SharedPreferences.Editor editor  = settings.edit();
		editor.putFloat("Lat", lat);
		editor.commit();
		
		GlobalData.Lat = lat;
	}
	public static Float getLong(android.content.SharedPreferences settings){
		Float val = settings.getFloat("Long", (float) 0.02);
        return val;
	}
	public static void setLong(android.content.SharedPreferences settings,Float Long){
		SharedPreferences.Editor editor  = settings.edit();
		editor.putFloat("Long", Long);
		editor.commit();
		
		GlobalData.Long = Long;
	}
}
