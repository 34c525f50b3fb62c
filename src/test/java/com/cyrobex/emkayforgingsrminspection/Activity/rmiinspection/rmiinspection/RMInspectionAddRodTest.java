/*
 * Drives the Add Rod screen: header values from the item, the weight worked out while typing, the
 * diameter's colour against the item's ODim, checks on empty and zero fields, and the toasts for a
 * refused or unreachable save. After a save the screen starts itself again for the next rod
 * number.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class RMInspectionAddRodTest extends ScreenTest {

    @Test
    public void recordsARodAndOffersTheNext() {
        // LONG_GRN has one item, ODim 50, with no lot.
        Intent item = open(LONG_GRN, R.id.cb_Add, 0);
        RMInspectionAddRod screen = start(RMInspectionAddRod.class, item);
        assertEquals("20MnCr5 Round Bar 50 mm", text(screen, R.id.txt_itemDesc));
        // Total weight and rod count come from the item's data; no rod is checked yet, so the rod
        // number is 1.
        assertEquals("462.2", text(screen, R.id.txt_TotalRodWeight));
        assertEquals("5", text(screen, R.id.txt_TotalNoofRod));
        assertEquals("0", text(screen, R.id.txt_NoofRodChecked));
        assertEquals("1", text(screen, R.id.txt_RodNo));

        type(screen, R.id.txt_Lengthinmm, "5");
        type(screen, R.id.txt_ActualRodDiameterinmm, "50");
        // The weight appears on typing alone, with no field left; 77.0281 is 14.7894 (diameter 20,
        // length 6) × (50/20)² × 5/6.
        assertEquals("77.0281", text(screen, R.id.txt_TheoreticalWeightinKgs));
        screen.findViewById(R.id.btn_Submit1).performClick();

        RMInspectionAddRod nextRod = start(RMInspectionAddRod.class, next(screen));
        // The restarted screen counts the saved rod: rod number 2, one checked, and a checked
        // weight equal to that rod's weight.
        assertEquals("2", text(nextRod, R.id.txt_RodNo));
        assertEquals("1", text(nextRod, R.id.txt_NoofRodChecked));
        assertEquals("77.0281", text(nextRod, R.id.txt_CheckedRodWeight));
        nextRod.findViewById(R.id.btn_Edit).performClick();
        assertEquals(RMInspectionAddRodEdit.class.getName(), screenOf(next(nextRod)));
        nextRod.findViewById(R.id.btn_View).performClick();
        assertEquals(RMInspectionViewRods.class.getName(), screenOf(next(nextRod)));
        nextRod.onBackPressed();
        assertEquals(RMInspectionAllData.class.getName(), screenOf(next(nextRod)));
    }

    @Test
    public void diameterOutsideOnePointFivePercentShowsRed() {
        RMInspectionAddRod screen = start(RMInspectionAddRod.class, open(LONG_GRN, R.id.cb_Add, 0));
        TextView diameter = screen.findViewById(R.id.txt_ActualRodDiameterinmm);
        // For ODim 50, 1.5% is 0.75: 49.25 and 50.75 sit on the limit and show red, while 49.26
        // and 50.74 are inside and show 0xFF006A98. The colour changes on setText alone.
        String[] values = {"49.25", "49.26", "50.74", "50.75"};
        int[] colours = {Color.RED, 0xFF006A98, 0xFF006A98, Color.RED};
        for (int i = 0; i < values.length; i++) {
            diameter.setText(values[i]);
            assertEquals(values[i], colours[i], diameter.getCurrentTextColor());
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void weightIsWorkedOutWhereTheDecimalSeparatorIsAComma() {
        RMInspectionAddRod screen = start(RMInspectionAddRod.class, open(GRN, R.id.cb_Add, 0));
        // Length goes in before diameter here; the weight is checked once both fields are filled.
        type(screen, R.id.txt_Lengthinmm, "6");
        type(screen, R.id.txt_ActualRodDiameterinmm, "20");
        assertEquals("14.7894", text(screen, R.id.txt_TheoreticalWeightinKgs));
    }

    @Test
    public void emptyOrZeroFieldsAreNotSent() {
        Intent item = open(GRN, R.id.cb_Add, 0);
        RMInspectionAddRod screen = start(RMInspectionAddRod.class, item);
        // With both fields empty a toast asks for both; a zero value instead puts an error on its
        // own field.
        screen.findViewById(R.id.btn_Submit1).performClick();
        assertEquals("Enter Diameter & Length", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.txt_Lengthinmm, "0");
        type(screen, R.id.txt_ActualRodDiameterinmm, "20");
        screen.findViewById(R.id.btn_Submit1).performClick();
        assertEquals("Length should be greater than zero",
                ((TextView) screen.findViewById(R.id.txt_Lengthinmm)).getError().toString());

        type(screen, R.id.txt_Lengthinmm, "6");
        type(screen, R.id.txt_ActualRodDiameterinmm, "0");
        screen.findViewById(R.id.btn_Submit1).performClick();
        assertEquals("Diameter should be greater than zero",
                ((TextView) screen.findViewById(R.id.txt_ActualRodDiameterinmm)).getError().toString());
        // None of the three attempts starts another screen.
        assertNull(next(screen));
    }

    @Test
    public void aRefusedOrUnsentRodIsReported() {
        Intent item = open(GRN, R.id.cb_Add, 0);
        // The screen starts before recordRod saves rod 1, so it still offers rod 1, and the
        // service refuses it as already recorded.
        RMInspectionAddRod late = start(RMInspectionAddRod.class, item);
        recordRod(item, "20", "6");

        type(late, R.id.txt_Lengthinmm, "6");
        type(late, R.id.txt_ActualRodDiameterinmm, "20.1");
        late.findViewById(R.id.btn_Submit1).performClick();
        assertEquals("Rod No 1 is already recorded", ShadowToast.getTextOfLatestToast());
        // Nothing listens on port 1, so the send fails and the exception text follows "Rod not
        // saved: "; ScreenTest resets the base URL before each test.
        WSPSAPI.gStrBaseUrl = "http://localhost:1/";
        late.findViewById(R.id.btn_Submit1).performClick();
        assertEquals("Rod not saved: java.net.ConnectException: Connection refused", ShadowToast.getTextOfLatestToast());
        assertNull(next(late));
    }
}
