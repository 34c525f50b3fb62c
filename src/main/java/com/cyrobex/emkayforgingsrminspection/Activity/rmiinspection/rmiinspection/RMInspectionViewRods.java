/*
 * Shows the inspection summary for one received item and lets the user list a chosen range of its
 * rods. onCreate parses the "ItemDetails" JSON from the intent and fills the header fields. It
 * then calls GetRodDimensions directly on the UI thread to learn how many rods were checked; that
 * count seeds the From/To range, or a failed lookup puts the screen into a no-records state. Show
 * checks the range and runs ViewRods, which fetches RodDimensionsView rows off the main thread
 * into DetailItemList and binds them to the list. Add, Edit, a long press on a row and Back each
 * start another activity and finish this one.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.Commons;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.CustomEditText;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.CustomText;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.DashBoardActivity;
import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMInspectionViewRods extends DashBoardActivity  {

    private CustomText txt_itemDesc, txt_TotalRod, txt_CheckedRod, txt_GRNNo;
    private CustomEditText txt_SelectFrom, txt_SelectTo;
    private Button btn_Add, btn_Edit,btn_Show;
    private LinearLayout ll_from, ll_to, ll_show, ll_header, ll_data;
    private JSONObject mJsnItemDetails;
    private JSONArray jsonDataStatusInfo;

    public String lStrLotNo, lStrHeatNo, lStrUserCode, lStrItemId, lStrGRNNo, lStrDeviceId, lStrCreatedOn;
    /**
     * from and to are written by the Show click handler just before ViewRods starts, and read by
     * ViewRods in the background.
     */
    public int lIntDimUOMId,lIntWeightUOMId, lIntNumOfRodsRecd, lIntItemSrNo, lIntRodNo, lIntODim, lIntItemId, from, to;
    public JSONArray mJsnArrLotno;

    /**
     * Counts successful checked-rod lookups; it stays 0 if any step of the GetRodDimensions block
     * throws, which selects the no-records state. The long-click listener's parameter i shadows
     * this field.
     */
    public  int i=0;
    /**
     * Created once in onCreate; ViewRods appends one map per rod to it, and the SimpleAdapter
     * reads these maps by key.
     */
    public ArrayList<HashMap<String, String>> DetailItemList;
    public  ListView list;
    public  ListAdapter adapter;
    Commons common;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rminspection_view_rods);

        setHeader("R.M.Inspection View Rods", true, true);
        list        =(ListView) findViewById(R.id.list);

        DetailItemList = new ArrayList<>();
        txt_itemDesc    = (CustomText) findViewById(R.id.txt_itemDescv);
        txt_TotalRod    = (CustomText) findViewById(R.id.txt_TotalRod);
        txt_CheckedRod  = (CustomText) findViewById(R.id.txt_CheckedRod);
        txt_GRNNo       = (CustomText) findViewById(R.id.txt_GRNNov);

        txt_SelectFrom  = (CustomEditText)findViewById(R.id.txt_SelectFrom);
        txt_SelectTo    = (CustomEditText) findViewById(R.id.txt_SelectTo);

        btn_Add         = (Button) findViewById(R.id.btn_Addv);
        btn_Edit        = (Button) findViewById(R.id.btn_Editv);
        btn_Show        = (Button) findViewById(R.id.btn_Show);

        ll_from         =(LinearLayout) findViewById(R.id.ll_from);
        ll_to           =(LinearLayout) findViewById(R.id.ll_to);
        ll_show         =(LinearLayout) findViewById(R.id.ll_show);

        ll_header       =(LinearLayout) findViewById(R.id.ll_header);
        ll_data         =(LinearLayout) findViewById(R.id.ll_data);


        common          = new Commons(this);
        Intent lObjIntent = getIntent();
        // On a parse failure mJsnItemDetails stays null, the fields below stay unset and the
        // rod count lookup fails into the no-records state.
        try {
            mJsnItemDetails = new JSONObject(lObjIntent.getStringExtra("ItemDetails"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent lObjIntent = new Intent(getApplicationContext(), RMInspectionAddRod.class);

                // The item JSON is passed on as a string, so the next screen parses it again
                // rather than sharing this object.
                lObjIntent.putExtra("ItemDetails", mJsnItemDetails.toString());

                startActivity(lObjIntent);
                finish();
            }
        });
        btn_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent lObjIntent = new Intent(getApplicationContext(), RMInspectionAddRodEdit.class);

                lObjIntent.putExtra("ItemDetails", mJsnItemDetails.toString());

                // "No" marks edit mode; the long-press handler sends "Yes" together with
                // RodDetails to open the same screen in view mode.
                lObjIntent.putExtra("View", "No");

                startActivity(lObjIntent);
                finish();
            }
        });
        // Keys are read in order, so a missing key throws and leaves every later field unset; for
        // example, a missing "HeatNo" leaves lIntODim and lIntItemId at 0 and the text views
        // empty.
        if (mJsnItemDetails != null && mJsnItemDetails.length() > 0) {

            try {
                lStrGRNNo = mJsnItemDetails.getString("GRNNo");
                lStrLotNo = mJsnItemDetails.getString("LotNo");
                lStrItemId = mJsnItemDetails.getString("ItemId");
                lIntItemSrNo = mJsnItemDetails.getInt("ItemSrNo");
                lIntNumOfRodsRecd = mJsnItemDetails.getInt("NOs");
                lStrHeatNo = mJsnItemDetails.getString("HeatNo");
                lIntODim = mJsnItemDetails.getInt("ODim");
                // The item id is kept both as a string, for the GetRodDimensions call, and as an
                // int, for ViewRods' pIntItemId parameter.
                lIntItemId = Integer.parseInt(lStrItemId);


                txt_itemDesc.setText(mJsnItemDetails.getString("ItemDesc"));
                txt_GRNNo.setText(mJsnItemDetails.getString("GRNNo"));
                txt_TotalRod.setText(mJsnItemDetails.getString("NOs"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // With an empty LotNo, the first 14 characters of the GRN number are sent as the lot
            // number; a GRN number shorter than 14 characters makes substring throw, which ends in
            // the no-records state. The count is read from the first element of the returned Data
            // array.
            JSONObject jsnObjRods = WSPSAPI.Instance().GetData("GetRodDimensions",
                    new String[]{"pStrGRNNo","pStrLotNo", "pItemId", "pRodNo"},
                    new Object[] {lStrGRNNo,lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo,
                            lStrItemId,1});


            JSONArray jArrayRods = jsnObjRods.getJSONArray("Data");
            JSONObject jFirstRod = jArrayRods.getJSONObject(0);
            // i is raised only after getJSONObject(0) succeeds, so an empty Data array throws
            // first and leaves i at 0.
            i++;
            txt_CheckedRod.setText(jFirstRod.getString("NumOfRodsCalc"));
            txt_SelectFrom.setText("1");
            // The default range covers every checked rod; for example, NumOfRodsCalc "12" gives
            // From 1 and To 12.
            txt_SelectTo.setText(jFirstRod.getString("NumOfRodsCalc"));
        }catch (Exception ex){}
        if(i==0){
            // Because Show is disabled in this state, the "---" placeholders are never parsed as
            // numbers.
            btn_Show.setEnabled(false);
            btn_Show.setText("No Records To Show");
            txt_SelectFrom.setText("---");
            txt_SelectTo.setText("---");
            txt_CheckedRod.setText("0");
            Toast.makeText(this,"No records to Show",Toast.LENGTH_SHORT).show();

        }

        btn_Show.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Both fields must be non-blank before they are parsed.
                if(txt_SelectFrom.getText().toString().trim().length()>0 && txt_SelectTo.getText().toString().trim().length()>0)
                {
                    from= Integer.parseInt(txt_SelectFrom.getText().toString());
                    to= Integer.parseInt(txt_SelectTo.getText().toString());

                    // The checked-rod count is the upper bound for To; for example, From 3 and To
                    // 12 with 10 checked rods fails the check below and clears To.
                    int Total=Integer.parseInt(txt_CheckedRod.getText().toString());

                    if(from > to)
                    {
                        Toast.makeText(RMInspectionViewRods.this,"Select From Should be Less Than or equal to Selected To",Toast.LENGTH_SHORT).show();
                        txt_SelectFrom.setFocusable(true);
                    }
                    else {
                        if (to > Total) {
                            Toast.makeText(RMInspectionViewRods.this, "Select To Should be Less Than or equal to Checked Rods", Toast.LENGTH_SHORT).show();
                            txt_SelectTo.setText("");
                            txt_SelectTo.setFocusable(true);

                        } else {

                            // The task reads the from and to values set above. The range panel is
                            // hidden and the data panel shown at once, so the list fills in only
                            // when onPostExecute sets the adapter.
                            new ViewRods().execute();
                            ll_from.setVisibility(View.GONE);
                            ll_to.setVisibility(View.GONE);
                            ll_show.setVisibility(View.GONE);
                            ll_header.setVisibility(View.VISIBLE);
                            ll_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    Toast.makeText(RMInspectionViewRods.this,"Select From & Select To Should not be Blank",Toast.LENGTH_SHORT).show();
                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The item is the HashMap that ViewRods added, so this passes its map string form,
                // such as "{RodNo=3, ...}", with key order left to HashMap.
                String rodDetails = adapterView.getItemAtPosition(i).toString();

                Intent lObjIntent = new Intent(getApplicationContext(), RMInspectionAddRodEdit.class);
                lObjIntent.putExtra("ItemDetails", mJsnItemDetails.toString());
                lObjIntent.putExtra("RodDetails", rodDetails);
                lObjIntent.putExtra("View", "Yes");
                startActivity(lObjIntent);
                finish();
                return true;
            }
        });
    }

    /**
     * status and msg belong to each task instance; msg ends up holding either the server's
     * ErrorMessage or the text of an exception, and it drives the toast in onPostExecute.
     */
    private class ViewRods extends AsyncTask<Void, Void, Void> {

        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(RMInspectionViewRods.this, "Loading....", 0, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                JSONObject jObj = WSPSAPI.Instance().GetData("RodDimensionsView",
                        new String[]{"pStrGRNNo","pStrLotNo", "pIntItemId", "pIntFromRodNo", "pIntToRodNo",},
                        new Object[] {
                                lStrGRNNo,lStrLotNo.equals("") ? lStrGRNNo.substring(0, 14) : lStrLotNo,
                                lIntItemId,
                                from,
                                to});




                status = jObj.getString("Status");

                // The status match ignores case; any other status takes the server's ErrorMessage
                // instead of rows.
                if (status.equalsIgnoreCase("Success")) {

                    JSONArray dataArray = jObj.getJSONArray("Data");
                    try {
                        jsonDataStatusInfo = dataArray;
                        if (jsonDataStatusInfo != null
                                && jsonDataStatusInfo.length() > 0) {

                            int lCurrLength = jsonDataStatusInfo.length();

                            for (int lCurrCount = 0; lCurrCount < lCurrLength; lCurrCount++){

                                // Each row needs all four keys; a missing key throws at that row,
                                // which the inner catch stops, so earlier rows stay in the list
                                // and msg stays unset.
                                JSONObject json = jsonDataStatusInfo.getJSONObject(lCurrCount);

                                String RodNo=json.getString("RodNo");
                                String Diameter=json.getString("Diameter");
                                String Length=json.getString("Length");
                                String Weight=json.getString("Weight");

                                HashMap<String, String> item = new HashMap<String, String>();

                                item.put("RodNo", RodNo);
                                item.put("Diameter", Diameter);
                                item.put("Length", Length);
                                item.put("Weight", Weight);

                                DetailItemList.add(item);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    msg = jObj.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the message shown once the task finishes.
                msg = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is built even when nothing was fetched, so a failed call shows an empty
            // list and its message.
            closeProgressDialog();
            if (msg != null) {
                Toast.makeText(RMInspectionViewRods.this, msg, Toast.LENGTH_LONG).show();
            }

            // Keys and view ids match by position: RodNo fills txt_RodNo1, Diameter fills
            // txt_Diameter, Length fills txt_Length and Weight fills txt_Weight.
            adapter = new SimpleAdapter(
                    RMInspectionViewRods.this,
                    DetailItemList,
                    R.layout.list_row_view,
                    new String[] {"RodNo", "Diameter", "Length" , "Weight"},
                    new int[] {R.id.txt_RodNo1, R.id.txt_Diameter, R.id.txt_Length ,R.id.txt_Weight });
            list.setAdapter(adapter);



        }
    }


    @Override
    public void onBackPressed() {
        // Back starts RMInspectionAllData and finishes this screen instead of popping back to
        // whatever was below it.
        startActivity(new Intent(this, RMInspectionAllData.class));
        finish();
    }

}
