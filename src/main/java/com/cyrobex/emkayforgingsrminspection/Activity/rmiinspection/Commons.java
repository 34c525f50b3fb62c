package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers shared by the screens.
 */
public class Commons {

	private Context mContext;

	public Commons(Context context) {
		mContext = context;
	}

	/**
	 * Each row's value under key, in the order of the rows.
	 */
	public ArrayList<String> GetArrayList(JSONArray array, String key) throws JSONException {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			values.add(array.getJSONObject(i).getString(key));
		}
		return values;
	}

	/**
	 * The device's current date and time, e.g. 2026-12-17 14:05:00.
	 */
	public String GetDeviceDateString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Whether the active network is connected.
	 */
	public boolean checkInternet() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows an alert with an OK button; status picks the information icon for success and the
	 * alert icon for failure.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status)
			throws InterruptedException {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info
				: android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
