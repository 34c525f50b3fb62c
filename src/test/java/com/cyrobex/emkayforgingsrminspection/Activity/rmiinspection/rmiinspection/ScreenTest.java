package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.rmiinspection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection.WSPSAPI;
import com.cyrobex.emkayforgingsrminspection.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WSPSAPIServer;

/**
 * Runs the screens as the app joins them, against the stand-in web service of stubs/ over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** Two items, ODim 20 and 32, each with a lot. */
    static final String GRN = "GRN/2026/00417";
    /** One item, ODim 50, with no lot: the screens send the GRN's first 14 characters. */
    static final String LONG_GRN = "GRN/2026/004250";

    private WSPSAPIServer service;

    @Before
    public void startService() throws Exception {
        service = new WSPSAPIServer(0, "stubs/grns.json");
        WSPSAPI.gStrBaseUrl = "http://localhost:" + service.port() + "/";
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** The search screen once its search for the GRN has listed the items. */
    static RMInspectionAllData search(String grnNo) {
        RMInspectionAllData screen = start(RMInspectionAllData.class, null);
        type(screen, R.id.txt_GRNNo, grnNo);
        screen.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> screen.list.getAdapter() != null);
        return screen;
    }

    /** The Intent that tapping the item at position starts, with the box checked first. */
    static Intent open(String grnNo, int box, int position) {
        RMInspectionAllData screen = search(grnNo);
        screen.findViewById(box).performClick();
        screen.list.performItemClick(null, position, 0);
        return next(screen);
    }

    /** Records a rod on the Add Rod screen of the item; gives the Intent that reopens that screen. */
    static Intent recordRod(Intent item, String diameter, String length) {
        RMInspectionAddRod screen = start(RMInspectionAddRod.class, item);
        type(screen, R.id.txt_Lengthinmm, length);
        type(screen, R.id.txt_ActualRodDiameterinmm, diameter);
        screen.findViewById(R.id.btn_Submit1).performClick();
        return next(screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** An AsyncTask runs on a real thread: wait for it, running what it posts to the main looper. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
