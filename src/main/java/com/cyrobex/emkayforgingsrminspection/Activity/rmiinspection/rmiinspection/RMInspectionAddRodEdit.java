/*
 * Loads, corrects and resaves the measurements of one rod of a received item. It starts from the
 * item JSON in the "ItemDetails" extra, can prefill the rod fields from a "RodDetails" extra, and
 * fills the header labels from the item. Leaving the rod number field fetches that rod's stored
 * values and checked totals from the GetRodDimensions service. Leaving the diameter or length
 * field recomputes the theoretical weight through calculateweight, and the diameter is also
 * coloured against a ±1.5% band around ODim. Submit recomputes into the shared lDiameter, lLength
 * and lWeight fields, then insertdata posts them; Add, View, Back and a successful save each start
 * a screen and finish this one.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class RMInspectionAddRodEdit extends DashBoardActivity {
    private CustomEditText txt_ActualRodDiameterinmm, txt_Lengthinmm, txt_RodNo;
    private CustomText txt_TheoreticalWeightinKgs, txt_itemDesc, txt_TotalRodWeight, txt_CheckedRodWeight, txt_TotalNoofRod, txt_NoofRodChecked;
    private Button btn_Add, btn_View, btn_Submit;
    /**
     * Last parsed diameter and length and the computed weight. The diameter listener and
     * calculateweight write them and insertdata sends them, so they match the field text only
     * after calculateweight has run.
     */
    double lDiameter;
    double lLength;
    double lWeight;
    private JSONObject lStrRodDetails;
    private Commons common;
    public int i = 0;
    /**
     * Item header JSON, passed unchanged to every screen this one starts.
     */
    private JSONObject mJsnItemDetails;
    public String lStrUserCode, lStrDeviceId, lStrCreatedOn, lStrGRNNo, lStrHeatNo, lStrLotNo, lStrItemId;
    /**
     * lIntODim is the centre of the diameter tolerance band. It stays 0, which turns the colouring
     * off, if the item JSON lacks it or reading stops before it.
     */
    int lIntItemId, lIntODim, lIntItemSrNo, lIntNumOfRodsRecd, lIntDimUOMId, lIntWeightUOMId, lIntRodNo;
    double lTotalWeightRecd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rminspection_add_rod_edit);
        setHeader("R.M.Inspection Add Rod Edit", true, true);

        txt_ActualRodDiameterinmm = (CustomEditText) findViewById(R.id.txt_ActualRodDiameterinmme);
        txt_Lengthinmm = (CustomEditText) findViewById(R.id.txt_Lengthinmme);
        txt_RodNo = (CustomEditText) findViewById(R.id.txt_RodNoe);

        txt_TheoreticalWeightinKgs = (CustomText) findViewById(R.id.txt_TheoreticalWeightinKgse);
        txt_itemDesc = (CustomText) findViewById(R.id.txt_itemDesce);
        txt_TotalRodWeight = (CustomText) findViewById(R.id.txt_TotalRodWeighte);
        txt_CheckedRodWeight = (CustomText) findViewById(R.id.txt_CheckedRodWeighte);
        txt_TotalNoofRod = (CustomText) findViewById(R.id.txt_TotalNoofRode);
        txt_NoofRodChecked = (CustomText) findViewById(R.id.txt_NoofRodCheckede);

        btn_Add = (Button) findViewById(R.id.btn_Adde);
        btn_View = (Button) findViewById(R.id.btn_Viewe);
        btn_Submit = (Button) findViewById(R.id.btn_Submite);
        // Supplies the CreatedOn timestamp that insertdata sends.
        common = new Commons(RMInspectionAddRodEdit.this);
        Intent mIntent = getIntent();
        try {
            mJsnItemDetails = new JSONObject(mIntent.getStringExtra("ItemDetails"));
            // Both ItemDetails and View extras must be present, since getStringExtra returns null
            // for a missing one and a null View throws outside this JSONException catch. Only
            // "yes", in any case, prefills the rod fields, and the stored weight is shown without
            // being recalculated.
            if ((mIntent.getStringExtra("View")).equalsIgnoreCase("yes")) {
                lStrRodDetails = new JSONObject(mIntent.getStringExtra("RodDetails"));
                txt_RodNo.setText(lStrRodDetails.getString("RodNo"));
                txt_ActualRodDiameterinmm.setText(lStrRodDetails.getString("Diameter"));
                txt_Lengthinmm.setText(lStrRodDetails.getString("Length"));
                txt_TheoreticalWeightinKgs.setText(lStrRodDetails.getString("Weight"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the same item JSON forward and finishes this screen, so Back from the next
                // screen does not come here.
                Intent mIntent = new Intent(getApplicationContext(), RMInspectionAddRod.class);
                mIntent.putExtra("ItemDetails", mJsnItemDetails.toString());
                startActivity(mIntent);
                finish();
            }
        });
        btn_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getApplicationContext(), RMInspectionViewRods.class);
                mIntent.putExtra("ItemDetails", mJsnItemDetails.toString());
                startActivity(mIntent);
                finish();
            }
        });

        // Skipped when the item JSON failed to parse. Keys are read in order, so a missing key
        // leaves that field and every later one at its default.
        if (mJsnItemDetails != null && mJsnItemDetails.length() > 0) {
            try {
                lStrGRNNo = mJsnItemDetails.getString("GRNNo");
                lStrLotNo = mJsnItemDetails.getString("LotNo");
                lStrItemId = mJsnItemDetails.getString("ItemId");
                lIntItemSrNo = mJsnItemDetails.getInt("ItemSrNo");
                lIntNumOfRodsRecd = mJsnItemDetails.getInt("NOs");
                lTotalWeightRecd = mJsnItemDetails.getDouble("Weight");
                lStrHeatNo = mJsnItemDetails.getString("HeatNo");

                // ItemId must be an integer string: its text goes to GetRodDimensions and this int
                // to RodDimensionUpdate.
                lIntItemId = Integer.parseInt(lStrItemId);
                lIntODim = mJsnItemDetails.getInt("ODim");

                txt_itemDesc.setText(mJsnItemDetails.getString("ItemDesc"));
                txt_TotalRodWeight.setText(mJsnItemDetails.getString("Weight"));
                txt_TotalNoofRod.setText(mJsnItemDetails.getString("NOs"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The lookup runs when the field loses focus, so returning to it keeps the values edited
        // since.
        txt_RodNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    return;
                }
                // An empty rod number only shows a toast and sends no request.
                if (txt_RodNo.getText().toString().trim().length() > 0) {
                    try {
                        // When LotNo is empty, the first 14 characters of GRNNo are sent as the
                        // lot, so GRNNo must then be at least 14 characters long. The rod number
                        // must parse as an integer. Any failure, including an empty "Data" array,
                        // is caught here, leaves the fields unchanged and is shown in a toast.
                        JSONObject jsnObjRod = WSPSAPI.Instance().GetData("GetRodDimensions", new String[]{"pStrGRNNo", "pStrLotNo", "pItemId", "pRodNo"}, new Object[]{lStrGRNNo, lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo, lStrItemId, Integer.parseInt(txt_RodNo.getText().toString()) })
                                .getJSONArray("Data").getJSONObject(0);
                        i++;

                        txt_ActualRodDiameterinmm.setText(jsnObjRod.getString("Diameter"));
                        txt_Lengthinmm.setText(jsnObjRod.getString("Length"));
                        txt_TheoreticalWeightinKgs.setText(jsnObjRod.getString("Weight"));
                        // The checked weight and checked rod count are taken from the service
                        // response, not computed on this screen.
                        txt_CheckedRodWeight.setText(jsnObjRod.getString("TotalWeightCalc"));
                        txt_NoofRodChecked.setText(jsnObjRod.getString("NumOfRodsCalc"));

                    } catch (Exception e) {
                        Toast.makeText(RMInspectionAddRodEdit.this, "Rod not loaded: " + e, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(RMInspectionAddRodEdit.this, "Please Enter Rod No", Toast.LENGTH_SHORT).show();
                }
            }
        });


        txt_ActualRodDiameterinmm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs on both gaining and losing focus. With ODim 40 the band is 40 × 1.5 / 100 =
                // 0.6, so 39.4 or less and 40.6 or more turn red, while 39.5 stays blue.
                if (lIntODim != 0 && txt_ActualRodDiameterinmm.getText().toString().trim().length() > 0) {
                    lDiameter = Double.parseDouble(txt_ActualRodDiameterinmm.getText().toString());
                    Double limit = ((lIntODim * 1.5) / 100);
                    Double lessLimit = lIntODim - limit;
                    Double greaterLimit = lIntODim + limit;
                    if (lDiameter <= lessLimit) {
                        txt_ActualRodDiameterinmm.setTextColor(Color.parseColor("#FF0000"));
                    } else if (lDiameter >= greaterLimit) {
                        txt_ActualRodDiameterinmm.setTextColor(Color.parseColor("#FF0000"));
                    } else {
                        txt_ActualRodDiameterinmm.setTextColor(Color.parseColor("#006a98"));
                    }
                }
                // Runs even when the diameter is empty, so the toast in calculateweight appears
                // whenever either field is blank as focus moves.
                calculateweight();
            }
        });

        txt_Lengthinmm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only the weight is refreshed here; length has no tolerance check.
                calculateweight();
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty, or submit does nothing and shows no toast.
                // calculateweight runs first so insertdata sends values matching the current text
                // rather than those from the last focus change.
                if (txt_ActualRodDiameterinmm.getText().toString().trim().length() > 0 && txt_Lengthinmm.getText().toString().trim().length() > 0) {
                    calculateweight();
                    insertdata();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back always goes to RMInspectionAllData and finishes this screen, whichever screen
        // opened it.
        startActivity(new Intent(RMInspectionAddRodEdit.this, RMInspectionAllData.class));
        finish();
    }

    public void calculateweight() {
        //To Calculate Weight
        if (txt_ActualRodDiameterinmm.getText().toString().trim().length() > 0 && txt_Lengthinmm.getText().toString().trim().length() > 0) {
            lDiameter = Double.parseDouble(txt_ActualRodDiameterinmm.getText().toString());
            lLength = Double.parseDouble(txt_Lengthinmm.getText().toString());
            // With diameter 20 and length 1: 400 × 1000 × 0.785 × 7.85 / 1000000 = 2.4649.
            lWeight = (lDiameter * lDiameter) * (lLength * 1000) * (0.785) * (7.85) / 1000000;
            // Rounds to at most four decimal places, so 14.78942 becomes 14.7894, with a point in
            // every locale so that parseDouble reads it back.
            DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
            lWeight = Double.parseDouble(df.format(lWeight));
            // The label and lWeight hold the same rounded value, so insertdata sends what the user
            // sees.
            txt_TheoreticalWeightinKgs.setText(Double.toString(lWeight));
        } else {
            Toast.makeText(RMInspectionAddRodEdit.this, "Please Enter The Length or Diameter", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one rod row to "RodDimensionUpdate". Only a "Success" status moves on. Any other
     * status, or an exception, keeps the user on this screen with a toast of what went wrong.
     */
    void insertdata() {
        try {
            // The service takes a JSON array as text, here holding a single row.
            JSONArray lStrInnerArray = new JSONArray();
            JSONObject lStrInnerData = new JSONObject();
            lStrInnerData.put("GRNNo", lStrGRNNo);
            // Same LotNo fallback as the lookup, so the update addresses the row the same way it
            // was read.
            lStrInnerData.put("LotNo", lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo );
            lStrInnerData.put("ItemId", lIntItemId);
            // The rod number is read from the field at send time, not from the last lookup, so
            // editing it after loading targets a different rod.
            lStrInnerData.put("RodNo", Integer.parseInt(txt_RodNo.getText().toString()));
            lStrInnerData.put("ItemSrNo", lIntItemSrNo);
            lStrInnerData.put("NumOfRodsRecd", lIntNumOfRodsRecd);
            lStrInnerData.put("TotalWeightRecd", lTotalWeightRecd);
            // Unit ids are sent as fixed values.
            lStrInnerData.put("WeightUOMId", 31);
            lStrInnerData.put("DimUOMId", 4);
            lStrInnerData.put("Diameter", lDiameter);
            lStrInnerData.put("Length", lLength);
            lStrInnerData.put("Weight", lWeight);
            lStrInnerData.put("HeatNo", lStrHeatNo);
            // User code and device id are read from static LoginInfo fields when the row is built.
            lStrInnerData.put("UserCode", LoginInfo.gStrUserCode);
            lStrInnerData.put("DeviceId", LoginInfo.gStrDeviceID);
            lStrInnerData.put("CreatedOn", common.GetDeviceDateString());
            lStrInnerArray.put(lStrInnerData);
            JSONObject lStrJsonData = WSPSAPI.Instance().InsertData("RodDimensionUpdate", lStrInnerArray.toString());

            if (lStrJsonData.getString("Status").equalsIgnoreCase("Success")) {
                // On success this screen restarts with View "No", so the item header reloads and
                // the rod fields open empty for the next rod.
                Intent mIntent = new Intent(getApplicationContext(), RMInspectionAddRodEdit.class);
                mIntent.putExtra("ItemDetails", mJsnItemDetails.toString());
                mIntent.putExtra("View", "No");
                startActivity(mIntent);
                finish();
            } else {
                Toast.makeText(this, lStrJsonData.getString("ErrorMessage"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Rod not saved: " + e, Toast.LENGTH_SHORT).show();
        }
    }


}
