/*
 * Looks up the lot numbers for a GRN number and shows them in a drop-down list. When the submit
 * button is clicked, the entered GRN number is sent to the GetLotNoFromGRN service call. The
 * returned Data rows are turned into a list of LotNo values that fills the spinner. A non-success
 * Status is reported in a toast. The back key asks for confirmation before the activity finishes.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.Commons;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.CustomEditText;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.DashBoardActivity;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMInspection extends DashBoardActivity {

	private Button btn_Submit;
	private CustomEditText txt_GRNNo, txt_GRNDate, txt_LotNo, txt_InvoiceNo,
			txt_InvoiceDate, txt_Supplier;
	Spinner spn_LotNo;
	private Commons common;
	String lStrLotNo, lStrGRNNo;
	/**
	 * Holds the lot numbers from the last lookup and backs the spinner's adapter. Each click
	 * replaces it with a new list.
	 */
	ArrayList<String> mLstType;
	/**
	 * Status and message of the last lookup response, overwritten on every click.
	 */
	String msg, status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rminspection);

		setHeader("R.M.Inspection Get GRN", true, true);

		txt_GRNNo = (CustomEditText) findViewById(R.id.txt_GRNNo);
		txt_GRNDate = (CustomEditText) findViewById(R.id.txt_GRNDate);
		txt_LotNo = (CustomEditText) findViewById(R.id.txt_LotNo);
		txt_InvoiceNo = (CustomEditText) findViewById(R.id.txt_InvoiceNo);
		txt_InvoiceDate = (CustomEditText) findViewById(R.id.txt_InvoiceDate);
		txt_Supplier = (CustomEditText) findViewById(R.id.txt_Supplier);
		spn_LotNo = (Spinner) findViewById(R.id.spn_LotNo);

		common = new Commons(this);

		btn_Submit = (Button) findViewById(R.id.btn_Submit);
		btn_Submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The inputs are read fresh on every click, so each lookup uses whatever is typed
				// at that moment.
				lStrGRNNo = txt_GRNNo.getText().toString();
				lStrLotNo = txt_LotNo.getText().toString();

				// matches("") is true only for an empty string, so any non-empty GRN number hides
				// the lot text field and shows the spinner. Nothing here switches them back.
				if (!lStrGRNNo.matches("")) {
					txt_LotNo.setVisibility(View.GONE);
					spn_LotNo.setVisibility(View.VISIBLE);
				}

				JSONObject jsnObjLotNos;

				try {
					// The lookup runs even when the GRN number is empty. In that case an empty
					// string is sent as pStrGRNNo.
					jsnObjLotNos = WSPSAPI
							.Instance()
							.GetData(
									"GetLotNoFromGRN",
									new String[] { "pStrGRNNo" },
									new Object[] { lStrGRNNo });

					try {
						mLstType = new ArrayList<String>();
						JSONArray lotArray = jsnObjLotNos.getJSONArray("Data");

						common = new Commons(RMInspection.this);

						// The Data array and the key LotNo go to Commons.GetArrayList. Its list
						// becomes the spinner's items, in the order returned.
						mLstType = common.GetArrayList(lotArray, "LotNo");
						ArrayAdapter<String> arrAssign = new ArrayAdapter<String>(
								RMInspection.this, R.layout.textview,
								android.R.id.text1, mLstType);
						// The same row layout serves both the closed spinner and its drop-down
						// rows.
						arrAssign
								.setDropDownViewResource(R.layout.textview);
						spn_LotNo.setAdapter(arrAssign);
						spn_LotNo.setOnItemSelectedListener(itemSelectedListener);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					status = jsnObjLotNos.getString("Status");
					// On success the message is only stored. Only a non-success status shows the
					// server's ErrorMessage to the user.
					if (status.equalsIgnoreCase("Success")) {
						msg = jsnObjLotNos.getString("ErrorMessage");
					} else {
						msg = jsnObjLotNos.getString("ErrorMessage");
						Toast.makeText(RMInspection.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onBackPressed() {
		// The back key opens the confirmation dialog instead of closing the screen at once.
		backButtonHandler();
	}

	public void backButtonHandler() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				RMInspection.this);
		alertDialog.setTitle("EMKAY");
		alertDialog.setMessage("Are you sure you want to leave the application?");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// YES finishes only this activity.
						RMInspection.this.finish();
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// NO dismisses the dialog and leaves the screen as it was.
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

}
