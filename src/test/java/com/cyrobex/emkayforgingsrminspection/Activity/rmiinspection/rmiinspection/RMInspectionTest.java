/*
 * Checks the lot-number screen's search and the confirmation that both search screens ask for on
 * back.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.cyrobex.emkayforgingsrminspection.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RMInspectionTest extends ScreenTest {

    @Test
    public void listsTheLotsOfAGrn() {
        RMInspection screen = start(RMInspection.class, null);
        type(screen, R.id.txt_GRNNo, GRN);
        screen.findViewById(R.id.btn_Submit).performClick();

        // After the search the lot text field is hidden, and a spinner lists the lot of each of
        // the GRN's two items in data order.
        Spinner lots = screen.findViewById(R.id.spn_LotNo);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_LotNo).getVisibility());
        assertEquals(View.VISIBLE, lots.getVisibility());
        assertEquals(2, lots.getAdapter().getCount());
        assertEquals("L-2611", lots.getAdapter().getItem(0));
        assertEquals("L-2612", lots.getAdapter().getItem(1));
    }

    @Test
    public void backAsksBeforeLeaving() {
        for (Class<? extends Activity> type : Arrays.asList(RMInspection.class, RMInspectionAllData.class)) {
            Activity screen = start(type, null);
            screen.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to leave the application?", shadowOf(ask).getMessage().toString());
            // The negative button keeps the screen running and the positive one finishes it; each
            // button's listener runs only once the main looper is idled.
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());

            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }
}
