/*
 * Records the measured diameter and length of one rod at a time for a single GRN item. The item
 * arrives as a JSON string in the ItemDetails extra. Its fields fill the header, and a
 * GetRodDimensions query supplies the running checked weight, the rod count and the next rod
 * number. Typing a diameter colours it against a 1.5% band around ODim and recomputes the
 * theoretical weight. Submit validates both inputs and posts one row to RodDimensionsInsert. On
 * success the activity restarts itself with the same extra, which repeats the query so the totals
 * and rod number advance.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.Commons;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.CustomEditText;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.CustomText;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.DashBoardActivity;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.LoginInfo;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMInspectionAddRod extends DashBoardActivity {

	private Button btn_Edit, btn_Submit, btn_View;
	/**
	 * The GRN, lot, item and heat values come from the ItemDetails JSON. They are reused for the
	 * rod query and for every inserted row.
	 */
	public String lStrGRNNo, lStrLotNo, lStrCreatedOn, lStrItemId, lStrHeatNo,
			lStrUserCode, lStrDeviceId, ErrorMessage;
	private JSONObject mJsnItemDetails;
	private CustomEditText txt_ActualRodDiameterinmm, txt_Lengthinmm;
	private CustomText txt_RodNo, txt_TheoreticalWeightinKgs, txt_itemDesc,
			txt_TotalRodWeight, txt_CheckedRodWeight, txt_TotalNoofRod,
			txt_NoofRodChecked;
	int lIntDimUOMId, lIntWeightUOMId, lIntItemSrNo, lIntNumOfRodsRecd,
			lIntItemId, lIntODim, lIntRodNo;
	/**
	 * lDiameter, lLength and lWeight are last set by calculateweight. insertdata sends exactly
	 * these values, so it must run after a successful calculation.
	 */
	double lTotalWeightRecd, lDiameter, lLength, lWeight;
	private Commons common;
	public String status;
	/**
	 * Stays 0 unless the rod query returns at least one row. The fallback defaults after the query
	 * depend on this.
	 */
	public int rodCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rminspection_add_rod);

		setHeader("R.M.Inspection Add Rod", true, true);

		txt_ActualRodDiameterinmm = (CustomEditText) findViewById(R.id.txt_ActualRodDiameterinmm);
		txt_Lengthinmm = (CustomEditText) findViewById(R.id.txt_Lengthinmm);
		txt_RodNo = (CustomText) findViewById(R.id.txt_RodNo);
		txt_TheoreticalWeightinKgs = (CustomText) findViewById(R.id.txt_TheoreticalWeightinKgs);

		txt_itemDesc = (CustomText) findViewById(R.id.txt_itemDesc);
		txt_TotalRodWeight = (CustomText) findViewById(R.id.txt_TotalRodWeight);
		txt_CheckedRodWeight = (CustomText) findViewById(R.id.txt_CheckedRodWeight);
		txt_TotalNoofRod = (CustomText) findViewById(R.id.txt_TotalNoofRod);
		txt_NoofRodChecked = (CustomText) findViewById(R.id.txt_NoofRodChecked);

		btn_Edit = (Button) findViewById(R.id.btn_Edit);
		btn_View = (Button) findViewById(R.id.btn_View);
		btn_Submit = (Button) findViewById(R.id.btn_Submit1);

		txt_Lengthinmm.requestFocus();
		common = new Commons(this);

		Intent i = getIntent();

		try {
			// If the extra does not parse, mJsnItemDetails stays null. The null check further down
			// then skips loading every field.
			mJsnItemDetails = new JSONObject(i.getStringExtra("ItemDetails"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		btn_Edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						RMInspectionAddRodEdit.class);
				 // The Edit and View screens get the same item JSON unchanged. This screen
				 // finishes, so returning to it means starting it again.
				 intent.putExtra("ItemDetails", mJsnItemDetails.toString());
				 intent.putExtra("View", "No");
				 startActivity(intent);
				 finish();
			}
		});
		
		btn_View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
			    			RMInspectionViewRods.class);
			    		 intent.putExtra("ItemDetails", mJsnItemDetails.toString());
			    		 startActivity(intent);
			    		 finish();
			}
		});
		if (mJsnItemDetails != null && mJsnItemDetails.length() > 0) {

			try {
				lStrGRNNo = mJsnItemDetails.getString("GRNNo");
				lStrLotNo = mJsnItemDetails.getString("LotNo");
				lStrItemId = mJsnItemDetails.getString("ItemId");
				lIntItemSrNo = mJsnItemDetails.getInt("ItemSrNo");
				lIntNumOfRodsRecd = mJsnItemDetails.getInt("NOs");
				lTotalWeightRecd = mJsnItemDetails.getDouble("Weight");
				lStrHeatNo = mJsnItemDetails.getString("HeatNo");
				lIntODim = mJsnItemDetails.getInt("ODim");
				// ItemId is kept both as the original string, used in the rod query, and as an
				// int, used in the insert. A non-numeric ItemId ends this block, and later fields
				// keep their defaults.
				lIntItemId = Integer.parseInt(lStrItemId);

				txt_itemDesc.setText(mJsnItemDetails.getString("ItemDesc"));
				txt_TotalRodWeight.setText(mJsnItemDetails.getString("Weight"));
				txt_TotalNoofRod.setText(mJsnItemDetails.getString("NOs"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		try {
			// Without a lot number the first 14 characters of the GRN number are used
			JSONObject jsnObjRM = WSPSAPI.Instance().GetData("GetRodDimensions",
					new String[] { "pStrGRNNo", "pStrLotNo", "pItemId","pRodNo" },
					new Object[] { lStrGRNNo, lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo, lStrItemId,1 });
			// Only the first Data row is read. Its NumOfRodsCalc value plus one becomes the next
			// rod number; for example, 4 rods checked gives rod 5.
			JSONObject mJsnObj = jsnObjRM.getJSONArray("Data").getJSONObject(0);
			rodCount++;
			txt_CheckedRodWeight.setText(mJsnObj.getString("TotalWeightCalc"));
			txt_NoofRodChecked.setText(mJsnObj.getString("NumOfRodsCalc"));
			int nextRodNo = Integer.parseInt(txt_NoofRodChecked.getText().toString()) + 1;
			txt_RodNo.setText(String.valueOf(nextRodNo));
			
		} catch (Exception e) {
		}
		
		// With no totals from the server the screen starts at rod 1 with nothing checked.
		if (rodCount == 0) {
			txt_RodNo.setText("1");
			txt_CheckedRodWeight.setText("0.0");
			txt_NoofRodChecked.setText("0");
		}
		
		txt_ActualRodDiameterinmm.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				// Clears any earlier "Enter Diameter" or "greater than zero" error as soon as the
				// text changes.
				txt_ActualRodDiameterinmm.setError(null);

				if (lIntODim != 0) {
					if (txt_ActualRodDiameterinmm.getText().toString().trim()
							.length() > 0) {

						lDiameter = Double
								.parseDouble(txt_ActualRodDiameterinmm.getText()
										.toString());

						Double limit = 0.0;
						Double lessLimit = 0.0;
						Double greaterLimit = 0.0;

						// Allowed tolerance is 1.5% around the outer dimension
						limit = (lIntODim * 1.5) / 100;
						// For example, ODim 40 gives a limit of 0.6, so 39.4 or less and 40.6 or
						// more turn the text red. Values strictly between stay blue, and both
						// limits themselves count as out of band.
						lessLimit = lIntODim - limit;
						greaterLimit = lIntODim + limit;

						if (lDiameter <= lessLimit) {
							txt_ActualRodDiameterinmm
									.setTextColor(Color.parseColor("#FF0000"));

						} else if (lDiameter >= greaterLimit) {
							txt_ActualRodDiameterinmm
									.setTextColor(Color.parseColor("#FF0000"));
						}

						else {
							txt_ActualRodDiameterinmm
									.setTextColor(Color.parseColor("#006a98"));
						}
					}
				} else {
					// With ODim 0 there is no band to check, so the weight is cleared.
					// calculateweight below still refills it when both fields have text.
					txt_TheoreticalWeightinKgs.setText("");
				}
				// Runs on every edit, including one that empties the field, so the "Please Enter"
				// toast can appear while typing.
				calculateweight();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				txt_ActualRodDiameterinmm.setError(null);

			}
		});
		txt_Lengthinmm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires both when the length field gains focus and when it loses it, so the weight
				// is recomputed either way.
				calculateweight();
			}
		});

		btn_Submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (txt_ActualRodDiameterinmm.getText().toString().trim()
						.length() > 0
						&& txt_Lengthinmm.getText().toString().trim().length() > 0) {
					String adiam = txt_ActualRodDiameterinmm.getText()
							.toString();
					if (txt_Lengthinmm.getText().toString()
							.equalsIgnoreCase("")) {
						txt_Lengthinmm.setError("Enter length");
					} else if (adiam.equalsIgnoreCase("")) {
						txt_ActualRodDiameterinmm.setError("Enter Diameter");
					} else {
						double lengths = Double.parseDouble(txt_Lengthinmm
								.getText().toString());
						double adiams = Double
								.parseDouble(txt_ActualRodDiameterinmm.getText()
										.toString());
						// Zero or negative values are rejected with an error on the field. Only
						// positive values reach the calculation and insert.
						if (lengths > 0) {
							if (adiams > 0) {

								// Recomputes right before inserting so that lDiameter, lLength and
								// lWeight match the current text and not an older edit.
								calculateweight();

								insertdata();
							} else {
								txt_ActualRodDiameterinmm
										.setError("Diameter should be greater than zero");
							}

						} else {
							txt_Lengthinmm
									.setError("Length should be greater than zero");
						}

					}
				} else {
					Toast.makeText(RMInspectionAddRod.this, "Enter Diameter & Length",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back always goes to RMInspectionAllData and finishes this screen, rather than returning
		// to whatever screen came before.
		Intent intent = new Intent(RMInspectionAddRod.this,
				RMInspectionAllData.class);
		startActivity(intent);
		finish();
	}

	public void calculateweight() {

		if (txt_ActualRodDiameterinmm.getText().toString().trim().length() > 0
				&& txt_Lengthinmm.getText().toString().trim().length() > 0) {

			lDiameter = Double.parseDouble(txt_ActualRodDiameterinmm.getText()
					.toString());

			lLength = Double.parseDouble(txt_Lengthinmm.getText().toString());

			// Round bar weight: 0.785 * d^2 * length * steel density 7.85
			lWeight = ((lDiameter * lDiameter)
					* (lLength * 1000) * 0.785 * 7.85) / 1000000;

			// Keeps at most four decimals. Diameter 20 and length 1000 give 2464.9, and diameter
			// 10 and length 1 give 0.616225, shown as 0.6162. The point stays a point in every
			// locale, so parseDouble reads it back.
			DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
			// Rounding through format and parse stores the same four-decimal value that is
			// displayed. That value is also the one sent in the insert.
			lWeight = Double.parseDouble(df.format(lWeight));
			txt_TheoreticalWeightinKgs.setText(Double.toString(lWeight));

		} else {
			Toast.makeText(this, "Please Enter The Length or Diameter",
					Toast.LENGTH_SHORT).show();

		}

	}

	/* Insert the data */

	void insertdata() {
		
		
		try {
			JSONArray mJsnArrList = new JSONArray();

			JSONObject mJsnObjItem = new JSONObject();

			mJsnObjItem.put("GRNNo", lStrGRNNo);
			mJsnObjItem.put("LotNo",
					lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo);
			mJsnObjItem.put("ItemId", lIntItemId);
			// The rod number is read back from the screen, so it is the next number computed from
			// the server's count, or 1.
			mJsnObjItem.put("RodNo", Integer.parseInt(txt_RodNo.getText().toString()));
			mJsnObjItem.put("ItemSrNo", lIntItemSrNo);
			mJsnObjItem.put("NumOfRodsRecd", lIntNumOfRodsRecd);
			mJsnObjItem.put("TotalWeightRecd", lTotalWeightRecd);
			mJsnObjItem.put("WeightUOMId", 31);
			mJsnObjItem.put("DimUOMId", 4);
			mJsnObjItem.put("Diameter", lDiameter);
			mJsnObjItem.put("Length", lLength);
			mJsnObjItem.put("Weight", lWeight);
			mJsnObjItem.put("HeatNo", lStrHeatNo);
			mJsnObjItem.put("UserCode", LoginInfo.gStrUserCode);
			mJsnObjItem.put("DeviceId", LoginInfo.gStrDeviceID);
			mJsnObjItem.put("CreatedOn", common.GetDeviceDateString());

			// The service takes an array, but exactly one rod row is sent per submit.
			mJsnArrList.put(mJsnObjItem);

			JSONObject mJsnObj = WSPSAPI.Instance().InsertData(
					"RodDimensionsInsert", mJsnArrList.toString());
			status = mJsnObj.getString("Status");
			ErrorMessage = mJsnObj.getString("ErrorMessage");

			if (status.equalsIgnoreCase("Success")) {
				   // Restarting this activity with the unchanged ItemDetails repeats
				   // GetRodDimensions. That shows the new checked totals and the following rod
				   // number, and clears the inputs.
				   Intent intent = new Intent(getApplicationContext(),
			    			RMInspectionAddRod.class);
			    		 intent.putExtra("ItemDetails", mJsnItemDetails.toString());
			    		 startActivity(intent);
			    		 finish();
			} else {

				Toast.makeText(this, ErrorMessage, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Covers parse errors, a missing Status or ErrorMessage, and the substring failure.
			// The exception text is shown and nothing is retried.
			Toast.makeText(this, "Rod not saved: " + e, Toast.LENGTH_SHORT).show();
		}

	}
}
