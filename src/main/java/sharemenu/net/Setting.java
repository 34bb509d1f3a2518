/*
 * Edits the default latitude and longitude kept in private SharedPreferences through Config, and
 * opens the new-shop screen. The fields start with the stored values. Pressing accept parses both
 * values as floats, saves them and closes the screen.
 */
package sharemenu.net;

import Data.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Setting extends Activity {
	Button ok;
	Button create;
	EditText edLat;
	EditText edLong;
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		pref = getSharedPreferences(Config.PREFS_PRIVATE, Context.MODE_PRIVATE);

		edLat = (EditText) findViewById(R.id.et_lat);
		edLat.setText(String.valueOf(Config.getLat(pref)));

		edLong = (EditText) findViewById(R.id.et_long);
		edLong.setText(String.valueOf(Config.getLong(pref)));

		ok = (Button) findViewById(R.id.btn_accept);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Latitude is saved before longitude is parsed, so a bad longitude shows the toast
				// after the new latitude has already gone to Config, and the screen stays open.
				try {
					Config.setLat(pref, Float.valueOf(edLat.getText().toString()
							.trim()));
					Config.setLong(pref, Float.valueOf(edLong.getText().toString()
							.trim()));
					finish();
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "Latitude and longitude must be numbers", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		create = (Button) findViewById(R.id.btnCreateNew);
		create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This is an implicit intent, so it opens only if an activity declares this
				// action.
				Intent intent = new Intent(
						"sharemenu.net.NEWSHOP");
				startActivity(intent);
			}
		});
	}
}
