/*
 * Looks up a goods receipt by GRN number and/or lot number, fetches its items from a web service
 * off the UI thread, and shows the receipt header and item list. The submit button checks the
 * input and connectivity, then starts GetGRNItems. Its background step fills DetailItemList,
 * jsonDataStatusInfo and the header strings, and its UI step reveals the result sections and binds
 * the list. Tapping an item sends that item's raw JSON to an add, edit or view screen, chosen by
 * whichever of three checkboxes is checked, and closes this screen. The back key asks for
 * confirmation first.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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

/**
 * Relies on the inherited setHeader, showProgressDialog and closeProgressDialog from
 * DashBoardActivity.
 */
public class RMInspectionAllData extends DashBoardActivity {
    private Button btn_Submit;
    private LinearLayout ll_GRNDate, ll_InvoiceNo, ll_InvoiceDate, ll_Supplier, ll_Edit, ll_Heat, ll_Submit;
    private Commons common;
    private CustomEditText txt_LotNo, txt_GRNNo;
    public String StrItemDesc = "";
    private CheckBox cbAdd, cbEdit, cbView;
    public ListView list;
    public CustomText txt_GRNDate, txt_InvoiceNo, txt_InvoiceDate, txt_Supplier, txt_Heatno;
    /**
     * Holds one map per returned item with keys ItemDesc, ItemCode and HeatNo. Rows are added in
     * the same order as jsonDataStatusInfo, so list positions and array indexes line up.
     */
    public ArrayList<HashMap<String, String>> DetailItemList;
    /**
     * The header strings are overwritten on each loop pass, so they end up holding the last item's
     * values. With three items, the third item's GRNDate is the one shown.
     */
    String lStrGRNDate, lStrInvoiceNo, lStrInvoiceDate, lStrSupplier, lStrGRNNo, StrHeatNo, lStrLotNo;
    Intent in;

    Spinner spn_LotNo;

    public JSONArray mJsnArrLotno;
    String msg, status;
    /**
     * Holds the raw Data array from the latest successful lookup. It is written on the background
     * thread and read by the item click handler.
     */
    private JSONArray jsonDataStatusInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rminspection);

        setHeader("R.M.Inspection Get GRN", true, true);
        common = new Commons(RMInspectionAllData.this);

        ll_GRNDate = (LinearLayout) findViewById(R.id.ll_GRNDate);
        ll_InvoiceNo = (LinearLayout) findViewById(R.id.ll_InvoiceNo);
        ll_InvoiceDate = (LinearLayout) findViewById(R.id.ll_InvoiceDate);
        ll_Supplier = (LinearLayout) findViewById(R.id.ll_Supplier);
        ll_Edit = (LinearLayout) findViewById(R.id.ll_Edit);
        ll_Heat = (LinearLayout) findViewById(R.id.ll_Heat);
        ll_Submit = (LinearLayout) findViewById(R.id.ll_Submit);

        cbAdd = (CheckBox) findViewById(R.id.cb_Add);
        cbEdit = (CheckBox) findViewById(R.id.cb_Edit);
        cbView = (CheckBox) findViewById(R.id.cb_View);

        txt_LotNo = (CustomEditText) findViewById(R.id.txt_LotNo);
        txt_GRNNo = (CustomEditText) findViewById(R.id.txt_GRNNo);
        txt_GRNDate = (CustomText) findViewById(R.id.txt_GRNDate);
        txt_InvoiceNo = (CustomText) findViewById(R.id.txt_InvoiceNo);
        txt_InvoiceDate = (CustomText) findViewById(R.id.txt_InvoiceDate);
        txt_Supplier = (CustomText) findViewById(R.id.txt_Supplier);
        txt_Heatno = (CustomText) findViewById(R.id.txt_Heatno);

        spn_LotNo = (Spinner) findViewById(R.id.spn_LotNo);

        DetailItemList = new ArrayList<HashMap<String, String>>();

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rows were built from this array in order, so the tapped position indexes the
                    // matching JSON item directly.
                    String ItemDetailInfo = jsonDataStatusInfo.getString(position);

                    // The checks run Add, then Edit, then View. Because the checkbox listeners
                    // keep only one box checked, one branch decides the target screen.
                    if (cbAdd.isChecked()) {
                        in = new Intent(getApplicationContext(), RMInspectionAddRod.class);
                    }

                    if (cbEdit.isChecked()) {
                        in = new Intent(getApplicationContext(), RMInspectionAddRodEdit.class);
                        // The Edit screen is told, through the "View" extra, that it is not in
                        // view-only mode.
                        in.putExtra("View", "No");
                    }

                    if (cbView.isChecked()) {
                        in = new Intent(getApplicationContext(), RMInspectionViewRods.class);
                    }

                    // The item is passed as its JSON text, not as separate fields.
                    in.putExtra("ItemDetails", ItemDetailInfo);
                    startActivity(in);

                    // Finishing removes this screen from the back stack, so backing out of the
                    // target screen does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lStrGRNNo = txt_GRNNo.getText().toString();
                lStrLotNo = txt_LotNo.getText().toString();

                // matches("") is true only for an empty string, so the search runs when either
                // field has text. For example, GRN "123" with an empty lot number proceeds.
                if (lStrGRNNo.matches("") && lStrLotNo.matches("")) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(RMInspectionAllData.this).create();
                    alertDialog.setTitle("LOT NO or GRN NO");
                    alertDialog.setMessage("Please Enter Atleast One Field !");
                    alertDialog.setIcon(R.drawable.smile);

                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    if (common.checkInternet()) {
                        // A fresh task is created on each press because an AsyncTask instance can
                        // be executed only once.
                        GetGRNItems getGRNItems = new GetGRNItems();
                        getGRNItems.execute();
                    } else {
                        try {
                            common.showAlertDialog(RMInspectionAllData.this, "No Internet Connection", "You don't have internet connection.", false);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // These three listeners make the checkboxes act like radio buttons. Clicking an already
        // checked box leaves it checked, and the other two are cleared.
        cbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAdd.setChecked(true);
                cbEdit.setChecked(false);
                cbView.setChecked(false);
            }
        });

        cbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAdd.setChecked(false);
                cbEdit.setChecked(true);
                cbView.setChecked(false);
            }
        });

        cbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAdd.setChecked(false);
                cbEdit.setChecked(false);
                cbView.setChecked(true);
            }
        });
    }

    private class GetGRNItems extends AsyncTask<Void, Void, Void> {
        /**
         * These shadow the activity's msg and status fields. A null msg at the end marks success
         * for onPostExecute.
         */
        String msg, status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed on both the error and success paths of
            // onPostExecute.
            showProgressDialog(RMInspectionAllData.this, "Loading....", 0, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Keys and values are paired by index, so pStrGRNNo gets the GRN number and
                // pStrLotNo gets the lot number.
                String[] keys = {"pStrGRNNo", "pStrLotNo"};
                Object[] values = {lStrGRNNo, lStrLotNo};
                JSONObject jObj = WSPSAPI.Instance().GetData("GetGRNItems", keys, values);

                status = jObj.getString("Status");
                // The Status comparison ignores case, so "success" and "SUCCESS" also count.
                if (status.equalsIgnoreCase("Success")) {

                    JSONArray JArr = jObj.getJSONArray("Data");
                    try {
                        jsonDataStatusInfo = JArr;

                        // An empty Data array adds no rows and leaves msg null. The result
                        // sections are still revealed, with empty header text.
                        if (jsonDataStatusInfo != null && jsonDataStatusInfo.length() > 0) {
                            int n = jsonDataStatusInfo.length();

                            for (int i = 0; i < n; i++) {
                                JSONObject jsonData = jsonDataStatusInfo
                                        .getJSONObject(i);
                                lStrGRNDate = jsonData.getString("GRNDate");
                                lStrInvoiceNo = jsonData.getString("InvoiceNo");
                                lStrInvoiceDate = jsonData.getString("InvoiceDate");
                                lStrSupplier = jsonData.getString("SupplierName");

                                String ItemDesc = jsonData.getString("ItemDesc");
                                String ItemCode = jsonData.getString("ItemCode");
                                // The heat number is stored in the row map and also kept as the
                                // last value for the header.
                                StrHeatNo = jsonData.getString("HeatNo");

                                HashMap<String, String> DetailItemHashmap = new HashMap<String, String>();
                                DetailItemHashmap.put("ItemDesc", ItemDesc);
                                DetailItemHashmap.put("ItemCode", ItemCode);
                                DetailItemHashmap.put("HeatNo", StrHeatNo);
                                // Rows are appended on the background thread. The adapter is built
                                // only later, on the UI thread, in onPostExecute.
                                DetailItemList.add(DetailItemHashmap);
                            }
                        }

                    } catch (JSONException exp) {
                        exp.printStackTrace();
                    }

                } else {
                    // Setting msg makes onPostExecute show this server message as a toast instead
                    // of the results.
                    msg = jObj.getString("ErrorMessage");
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing Status key or a network error, turns into the
                // toast text.
                msg = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the UI thread. A failed search shows its message and leaves the submit
            // section for a retry; otherwise the result sections are revealed, and the submit
            // section is hidden after the first search.
            if (msg != null) {
                // The dialog must be closed before the early return, or it would stay on screen.
                closeProgressDialog();
                Toast.makeText(RMInspectionAllData.this, msg, Toast.LENGTH_LONG).show();
                return;
            }
            ll_GRNDate.setVisibility(View.VISIBLE);
            ll_InvoiceNo.setVisibility(View.VISIBLE);
            ll_InvoiceDate.setVisibility(View.VISIBLE);
            ll_Supplier.setVisibility(View.VISIBLE);
            ll_Heat.setVisibility(View.VISIBLE);
            ll_Edit.setVisibility(View.VISIBLE);
            // Hiding the submit section keeps the user from starting another search from this
            // screen.
            ll_Submit.setVisibility(View.GONE);

            closeProgressDialog();

            // Only ItemDesc is bound to the row's item_desc view. ItemCode and HeatNo stay in the
            // maps unused by the row.
            SimpleAdapter adapter = new SimpleAdapter(RMInspectionAllData.this, DetailItemList, R.layout.list_row, new String[]{"ItemDesc"},
                    new int[]{R.id.item_desc});
            ListView list = (ListView) findViewById(R.id.list);
            list.setAdapter(adapter);

            // These show the values of the last item processed in the background loop.
            txt_GRNDate.setText(lStrGRNDate);
            txt_InvoiceNo.setText(lStrInvoiceNo);
            txt_InvoiceDate.setText(lStrInvoiceDate);
            txt_Supplier.setText(lStrSupplier);
            txt_Heatno.setText(StrHeatNo);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation dialog.
        backButtonHandler();
    }

    public void backButtonHandler() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("NORTHWIND");

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to leave the application?");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_launcher);

        // Setting Positive Yes Button
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing YES ends this activity with finish().
                        finish();
                    }
                });

        // Setting Negative NO Button
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing NO dismisses the dialog and stays on this screen.
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }
}
