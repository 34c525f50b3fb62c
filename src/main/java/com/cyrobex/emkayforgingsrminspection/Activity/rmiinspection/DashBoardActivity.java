package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

/**
 * Base of every screen: puts the screen's title in the action bar and shows or closes the
 * progress dialog. The screens call the web service on the UI thread, so network is allowed there.
 */
public class DashBoardActivity extends Activity {

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/**
	 * Shows the title in the action bar, with the app icon and the title as the flags ask.
	 */
	public void setHeader(String title, boolean showIcon, boolean showTitle) {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayShowHomeEnabled(showIcon);
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}

	/**
	 * Shows a progress dialog with the message; style 0 is a spinner.
	 */
	public void showProgressDialog(Context context, String message, int style, boolean cancelable) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(style);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void closeProgressDialog() {
		mProgressDialog.dismiss();
	}
}
