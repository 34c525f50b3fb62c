/*
 * Drives the View Rods screen once rods are recorded through Add Rod. It shows the item header,
 * defaults the range to all checked rods, lists the rods of a chosen range, and opens a rod in the
 * Edit screen on a long press. Other tests check the range rules and an item with no rods.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrobex.emkayforgingsrminspection.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RMInspectionViewRodsTest extends ScreenTest {

    @Test
    public void listsTheRodsOfARange() {
        Intent item = open(GRN, R.id.cb_Add, 0);
        recordRod(item, "20", "6");
        recordRod(item, "20.1", "6");
        // Three rods for GRN's first item, ODim 20, numbered 1 to 3.
        recordRod(item, "19.9", "5.5");

        RMInspectionViewRods screen = start(RMInspectionViewRods.class, open(GRN, R.id.cb_View, 0));
        assertEquals("EN8 Round Bar 20 mm", text(screen, R.id.txt_itemDescv));
        assertEquals(GRN, text(screen, R.id.txt_GRNNov));
        // The 12 total rods come from the item data; the range defaults to 1 through the checked
        // count, 3.
        assertEquals("12", text(screen, R.id.txt_TotalRod));
        assertEquals("3", text(screen, R.id.txt_CheckedRod));
        assertEquals("1", text(screen, R.id.txt_SelectFrom));
        assertEquals("3", text(screen, R.id.txt_SelectTo));

        type(screen, R.id.txt_SelectFrom, "2");
        screen.findViewById(R.id.btn_Show).performClick();
        // The list loads on a background task, so the test waits for the adapter.
        waitFor(() -> screen.list.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_data).getVisibility());
        // From 2 to 3 gives two rows, and row 1 is rod 3: 13.4217 is 14.7894 (diameter 20, length
        // 6) × (19.9/20)² × 5.5/6.
        assertEquals(2, screen.list.getAdapter().getCount());
        View row = screen.list.getAdapter().getView(1, null, screen.list);
        assertEquals("3", ((TextView) row.findViewById(R.id.txt_RodNo1)).getText().toString());
        assertEquals("19.9", ((TextView) row.findViewById(R.id.txt_Diameter)).getText().toString());
        assertEquals("5.5", ((TextView) row.findViewById(R.id.txt_Length)).getText().toString());
        assertEquals("13.4217", ((TextView) row.findViewById(R.id.txt_Weight)).getText().toString());

        // A long press opens Edit with View "Yes", and that screen shows the rod's values at once,
        // with no rod number entered.
        screen.list.getOnItemLongClickListener().onItemLongClick(screen.list, row, 1, 1);
        Intent edit = next(screen);
        assertEquals("Yes", edit.getStringExtra("View"));
        RMInspectionAddRodEdit filled = start(RMInspectionAddRodEdit.class, edit);
        assertEquals("3", text(filled, R.id.txt_RodNoe));
        assertEquals("19.9", text(filled, R.id.txt_ActualRodDiameterinmme));
        assertEquals("5.5", text(filled, R.id.txt_Lengthinmme));
        assertEquals("13.4217", text(filled, R.id.txt_TheoreticalWeightinKgse));

        // Add, Edit and back lead to the Add Rod, Edit and search screens.
        screen.findViewById(R.id.btn_Addv).performClick();
        assertEquals(RMInspectionAddRod.class.getName(), screenOf(next(screen)));
        screen.findViewById(R.id.btn_Editv).performClick();
        assertEquals(RMInspectionAddRodEdit.class.getName(), screenOf(next(screen)));
        screen.onBackPressed();
        assertEquals(RMInspectionAllData.class.getName(), screenOf(next(screen)));
    }

    @Test
    public void aRangeMustLieWithinTheCheckedRods() {
        Intent item = open(GRN, R.id.cb_Add, 0);
        recordRod(item, "20", "6");
        recordRod(item, "20.1", "6");
        RMInspectionViewRods screen = start(RMInspectionViewRods.class, open(GRN, R.id.cb_View, 0));

        type(screen, R.id.txt_SelectFrom, "2");
        type(screen, R.id.txt_SelectTo, "1");
        screen.findViewById(R.id.btn_Show).performClick();
        // From above To is refused first. A To above the two checked rods is refused and clears
        // To, so the next Show finds it blank. The data panel stays hidden throughout.
        assertEquals("Select From Should be Less Than or equal to Selected To", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.txt_SelectTo, "3");
        screen.findViewById(R.id.btn_Show).performClick();
        assertEquals("Select To Should be Less Than or equal to Checked Rods", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.txt_SelectTo));

        screen.findViewById(R.id.btn_Show).performClick();
        assertEquals("Select From & Select To Should not be Blank", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_data).getVisibility());
    }

    @Test
    public void anItemWithoutRodsHasNothingToShow() {
        // LONG_GRN's item has no rods: Show is disabled and relabelled, the checked count reads 0,
        // and a toast says so.
        RMInspectionViewRods screen = start(RMInspectionViewRods.class, open(LONG_GRN, R.id.cb_View, 0));
        Button show = screen.findViewById(R.id.btn_Show);
        assertFalse(show.isEnabled());
        assertEquals("No Records To Show", show.getText().toString());
        assertEquals("0", text(screen, R.id.txt_CheckedRod));
        assertEquals("No records to Show", ShadowToast.getTextOfLatestToast());
    }
}
