/*
 * Drives the Edit Rod screen against the local web service that ScreenTest starts afresh for each
 * test. Rods are recorded through Add Rod, then loaded here by rod number, changed, submitted and
 * read back. Other tests check that the weight text ignores the locale's decimal separator, and
 * that a refused or unbuildable update shows a toast and opens no screen.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.cyrobex.emkayforgingsrminspection.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class RMInspectionAddRodEditTest extends ScreenTest {

    @Test
    public void editsARecordedRod() {
        // The same Add Intent is started twice, so the rods get numbers 1 and 2; rod 2 is the one
        // loaded below.
        Intent item = open(GRN, R.id.cb_Add, 0);
        recordRod(item, "20", "6");
        recordRod(item, "20.1", "6");

        RMInspectionAddRodEdit screen = start(RMInspectionAddRodEdit.class, open(GRN, R.id.cb_Edit, 0));
        loadRod(screen, "2");
        assertEquals("20.1", text(screen, R.id.txt_ActualRodDiameterinmme));
        assertEquals("6", text(screen, R.id.txt_Lengthinmme));
        assertEquals("2", text(screen, R.id.txt_NoofRodCheckede));

        TextView diameter = screen.findViewById(R.id.txt_ActualRodDiameterinmme);
        diameter.setText("21");
        // Focus goes into the diameter field and on to length before the checks, so colour and
        // weight are asserted after the field is left.
        diameter.requestFocus();
        screen.findViewById(R.id.txt_Lengthinmme).requestFocus();
        assertEquals(Color.RED, diameter.getCurrentTextColor());
        // 16.3053 is 14.7894, the weight for diameter 20 and length 6, times (21/20)² = 1.1025; 21
        // is 5% off the item's ODim 20, hence red.
        assertEquals("16.3053", text(screen, R.id.txt_TheoreticalWeightinKgse));
        screen.findViewById(R.id.btn_Submite).performClick();

        // The reopened screen starts blank and shows the new values once rod 2 is loaded, so the
        // update reached the service.
        RMInspectionAddRodEdit reopened = start(RMInspectionAddRodEdit.class, next(screen));
        assertEquals("", text(reopened, R.id.txt_ActualRodDiameterinmme));
        loadRod(reopened, "2");
        assertEquals("21", text(reopened, R.id.txt_ActualRodDiameterinmme));
        assertEquals("16.3053", text(reopened, R.id.txt_TheoreticalWeightinKgse));
        reopened.findViewById(R.id.btn_Adde).performClick();
        assertEquals(RMInspectionAddRod.class.getName(), screenOf(next(reopened)));
        reopened.findViewById(R.id.btn_Viewe).performClick();
        assertEquals(RMInspectionViewRods.class.getName(), screenOf(next(reopened)));
        reopened.onBackPressed();
        assertEquals(RMInspectionAllData.class.getName(), screenOf(next(reopened)));
    }

    /**
     * Under the German locale the decimal separator is a comma, yet the expected weight uses a
     * point.
     */
    @Test
    @Config(qualifiers = "de")
    public void weightIsWorkedOutWhereTheDecimalSeparatorIsAComma() {
        RMInspectionAddRodEdit screen = start(RMInspectionAddRodEdit.class, open(GRN, R.id.cb_Edit, 0));
        type(screen, R.id.txt_ActualRodDiameterinmme, "20");
        type(screen, R.id.txt_Lengthinmme, "6");
        screen.findViewById(R.id.txt_Lengthinmme).requestFocus();
        assertEquals("14.7894", text(screen, R.id.txt_TheoreticalWeightinKgse));
    }

    @Test
    public void aRefusedOrUnsentUpdateIsReported() {
        RMInspectionAddRodEdit screen = start(RMInspectionAddRodEdit.class, open(GRN, R.id.cb_Edit, 0));
        type(screen, R.id.txt_ActualRodDiameterinmme, "20");
        type(screen, R.id.txt_Lengthinmme, "6");
        type(screen, R.id.txt_RodNoe, "4");
        screen.findViewById(R.id.btn_Submite).performClick();
        // No rods exist on the fresh service, so updating rod 4 is refused and its ErrorMessage is
        // toasted.
        assertEquals("Rod No 4 is not recorded", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txt_RodNoe, "");
        screen.findViewById(R.id.btn_Submite).performClick();
        // With a blank rod number the exception text follows "Rod not saved: ".
        assertEquals("Rod not saved: java.lang.NumberFormatException: For input string: \"\"",
                ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    /** Enters the rod number and leaves the field. */
    private static void loadRod(RMInspectionAddRodEdit screen, String rodNo) {
        // Leaving the rod-number field, by moving focus on to diameter, is what loads the rod.
        type(screen, R.id.txt_RodNoe, rodNo);
        screen.findViewById(R.id.txt_RodNoe).requestFocus();
        screen.findViewById(R.id.txt_ActualRodDiameterinmme).requestFocus();
    }
}
