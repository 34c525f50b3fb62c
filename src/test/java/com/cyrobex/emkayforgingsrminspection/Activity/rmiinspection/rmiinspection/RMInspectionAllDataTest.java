/*
 * Drives the GRN search screen. A search by GRN number fills the header and the item list, and the
 * checked box among Add, Edit and View picks the screen that a tapped item opens. An empty form,
 * an unknown GRN, a missing network and a failing service each leave the screen as asserted.
 * Replies come back through a background task, so the tests wait with waitFor.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RMInspectionAllDataTest extends ScreenTest {

    @Test
    public void findsTheItemsOfAGrn() {
        RMInspectionAllData screen = search(GRN);

        // After a successful search the submit row is hidden and the heat row shown.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_Submit).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Heat).getVisibility());
        assertEquals("2026-12-01", text(screen, R.id.txt_GRNDate));
        assertEquals("INV-8831", text(screen, R.id.txt_InvoiceNo));
        assertEquals("2026-11-28", text(screen, R.id.txt_InvoiceDate));
        assertEquals("Bharat Steel Rods", text(screen, R.id.txt_Supplier));
        // GRN has two items; row 1 is the second.
        assertEquals(2, screen.list.getAdapter().getCount());
        View row = screen.list.getAdapter().getView(1, null, screen.list);
        assertEquals("EN8 Round Bar 32 mm", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
    }

    @Test
    public void opensTheCheckedScreenForATappedItem() throws Exception {
        RMInspectionAllData screen = search(GRN);
        CheckBox add = screen.findViewById(R.id.cb_Add), edit = screen.findViewById(R.id.cb_Edit),
                view = screen.findViewById(R.id.cb_View);
        // Add starts checked; clicking View and then Edit leaves only Edit checked, so the boxes
        // act as a single choice.
        assertTrue(add.isChecked());
        view.performClick();
        edit.performClick();
        assertFalse(add.isChecked());
        assertTrue(edit.isChecked());
        assertFalse(view.isChecked());

        // Tapping position 1 with Edit checked opens the Edit screen with extra View "No" and
        // ItemDetails holding the second item's JSON, ItemId 102.
        screen.list.performItemClick(null, 1, 0);
        Intent opened = next(screen);
        assertEquals(RMInspectionAddRodEdit.class.getName(), screenOf(opened));
        assertEquals("No", opened.getStringExtra("View"));
        assertEquals(102, new JSONObject(opened.getStringExtra("ItemDetails")).getInt("ItemId"));
        // open checks the box before tapping: Add leads to Add Rod and View to View Rods.
        assertEquals(RMInspectionAddRod.class.getName(), screenOf(open(GRN, R.id.cb_Add, 0)));
        assertEquals(RMInspectionViewRods.class.getName(), screenOf(open(GRN, R.id.cb_View, 0)));
    }

    @Test
    public void searchNeedsAFieldAConnectionAndAKnownGrn() {
        RMInspectionAllData screen = start(RMInspectionAllData.class, null);
        // Submitting with no field filled shows an alert; OK dismisses it once the main looper
        // runs the posted click.
        screen.findViewById(R.id.btn_Submit).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LOT NO or GRN NO", shadowOf(alert).getTitle().toString());
        assertEquals("Please Enter Atleast One Field !", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // An unknown GRN still sets an adapter, just with no rows.
        assertEquals(0, search("GRN/2026/99999").list.getAdapter().getCount());

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network Commons.checkInternet returns false, so nothing is sent: an alert
        // appears, no adapter is set and the submit row stays visible.
        shadowOf(network).setActiveNetworkInfo(null);
        type(screen, R.id.txt_GRNNo, GRN);
        screen.findViewById(R.id.btn_Submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(screen.list.getAdapter());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Submit).getVisibility());
    }

    @Test
    public void aFailedSearchIsReportedAndCanBeRetried() {
        RMInspectionAllData screen = start(RMInspectionAllData.class, null);
        type(screen, R.id.txt_GRNNo, GRN);
        String service = WSPSAPI.gStrBaseUrl;
        // Appending old/ makes the path old/GetGRNItems, which the service does not know; its
        // ErrorMessage becomes the toast.
        WSPSAPI.gStrBaseUrl = service + "old/";
        screen.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Unknown method old/GetGRNItems", ShadowToast.getTextOfLatestToast());
        // Port 1 refuses the connection, and here the exception text is shown with no prefix.
        WSPSAPI.gStrBaseUrl = "http://localhost:1/";
        screen.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("java.net.ConnectException: Connection refused", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Submit).getVisibility());
        assertNull(screen.list.getAdapter());
        // Restoring the URL and submitting again lists both items, so a failed search can be
        // retried.
        WSPSAPI.gStrBaseUrl = service;
        screen.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> screen.list.getAdapter() != null);
        assertEquals(2, screen.list.getAdapter().getCount());
    }
}
