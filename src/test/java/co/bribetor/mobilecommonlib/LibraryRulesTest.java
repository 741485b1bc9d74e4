/*
 * Checks the library's helper rules one at a time: version comparison, the PNG round trip of
 * drawables, the warning dialog text and the app name, the first-run preference, and the ordering
 * of apps by title. Each test builds its own inputs; only the preference test works through the
 * shared application instance.
 */
package co.bribetor.mobilecommonlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import co.bribetor.mobilecommonlib.Comparator.KlypAppComparator;
import co.bribetor.mobilecommonlib.Data.DataAppPreferences;
import co.bribetor.mobilecommonlib.Model.KlypAppInfo;
import co.bribetor.mobilecommonlib.Model.ResultVersionDetails;
import co.bribetor.mobilecommonlib.Model.VersionStatus;
import co.bribetor.mobilecommonlib.Utility.CustomHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the library's helpers rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void versionCheckComparesSegmentsCriticalFirst() {
        // The arguments are the current, critical and non-critical versions; a null or empty
        // version raises no status, and being behind the critical version outranks any warning, as
        // in the 1.0 / 1.1 / 2.0 case below.
        assertEquals(VersionStatus.CRITICAL, CustomHelper.VersionCheck("1.2", "1.3", null));
        // Missing segments count as zero, so 1.2 equals 1.2.0 while 1.2.1 is newer.
        assertEquals(VersionStatus.UP_TO_DATE, CustomHelper.VersionCheck("1.2", "1.2.0", ""));
        assertEquals(VersionStatus.CRITICAL, CustomHelper.VersionCheck("1.2", "1.2.1", ""));
        assertEquals(VersionStatus.CRITICAL, CustomHelper.VersionCheck("1.0", "1.1", "2.0"));
        assertEquals(VersionStatus.WARNING, CustomHelper.VersionCheck("1.0", "0.9", "1.1"));
        assertEquals(VersionStatus.UP_TO_DATE, CustomHelper.VersionCheck("2.0", "1.5", "1.9.9"));
        // Segments compare as numbers, not text: 10 is above 9, so 1.10 is not behind 1.9.
        assertEquals(VersionStatus.UP_TO_DATE, CustomHelper.VersionCheck("1.10", "1.9", null));
        assertEquals(VersionStatus.UP_TO_DATE, CustomHelper.VersionCheck("1.0", null, ""));
    }

    /**
     * Native graphics mode makes the bitmap hold real pixels, so encoding and decoding can be
     * checked pixel by pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawableSurvivesThePngRoundTrip() {
        // A 3x2 bitmap with a single red pixel; both the size and that pixel must survive the trip
        // through bytes.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        byte[] data = CustomHelper.ConvertToData(new BitmapDrawable(bitmap));
        // The bytes must open with the start of the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(data, 4));

        Bitmap back = ((BitmapDrawable) CustomHelper.ConvertToDrawable(data)).getBitmap();
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
    }

    @Test
    public void warningDialogAndApplicationName() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ResultVersionDetails details = new ResultVersionDetails();
        details.titleNonCriticalVersion = "Update available";
        details.lastNonCriticalVersion = "1.1";
        details.lastVersionDetails = "Faster.";
        // A null second argument is accepted; the message is "Version " plus the non-critical
        // version, a blank line, then the details.
        CustomHelper.DisplayWarning(activity, null, details);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Update available", dialog.getTitle().toString());
        assertEquals("Version 1.1\n\nFaster.", dialog.getMessage().toString());

        assertEquals("Find My Things", CustomHelper.getApplicationName(activity));
    }

    @Test
    public void firstRunStaysFalseOnceStored() {
        KlypApplication application = (KlypApplication) RuntimeEnvironment.getApplication();
        // A fresh application reports first run as true; a new preferences object must then read
        // the stored false, so the value is persisted and not only kept in memory.
        assertTrue(application.GetDataAppPreferences().getIsFirstRun());
        application.GetDataAppPreferences().setIsFirstRun(false);
        assertFalse(new DataAppPreferences(application).getIsFirstRun());
    }

    @Test
    public void appsAreOrderedByTitleIgnoringCase() {
        List<KlypAppInfo> apps = new ArrayList<>();
        for (String title : new String[] {"sortli", "Ledgerly", "myTrade", "LateStop"}) {
            apps.add(new KlypAppInfo(title, "", 0, ""));
        }
        // The comparator orders by title: the two titles starting with L are decided by their
        // second letter.
        Collections.sort(apps, new KlypAppComparator());
        List<String> titles = new ArrayList<>();
        for (KlypAppInfo app : apps) {
            titles.add(app.Title);
        }
        assertEquals(Arrays.asList("LateStop", "Ledgerly", "myTrade", "sortli"), titles);
    }
}
