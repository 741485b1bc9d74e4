/*
 * Runs the library's screens end to end in a simulated Android environment against a local HTTPS
 * server that serves version records from a temporary file. Each test writes a record, starts
 * ExampleActivity and lets the main looper run for a simulated second so that the update check can
 * answer. It then checks the apps list and its shrinking header, the update dialog and its
 * buttons, and the button typeface. setUp sets the API address property and the default HTTPS
 * socket factory before any activity is started.
 */
package co.bribetor.mobilecommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import co.bribetor.mobilecommonlib.Controls.KlypButton;
import co.bribetor.mobilecommonlib.Fragment.KlypAppsFragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import parse.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * One version record wrapped in a JSON array; the four %s slots take, in order, the app
     * namespace, the last critical version, the last non-critical version and the store link.
     */
    private static final String RECORD = "[{\"appNamespace\":\"%s\",\"platform\":\"android\",\"lastCriticalVersion\":\"%s\","
            + "\"titleCriticalVersion\":\"Required update\",\"lastNonCriticalVersion\":\"%s\","
            + "\"titleNonCriticalVersion\":\"Update available\",\"lastVersionDetails\":\"Faster.\",\"storeLink\":\"%s\"}]";

    private ParseServer server;
    private Path records;

    @Before
    public void setUp() throws Exception {
        records = Files.createTempFile("versions", ".json");
        // Port 0 asks for any free port; the URL below is built from the port the server reports.
        server = new ParseServer(0, records).start();
        System.setProperty("parse.api.url", "https://localhost:" + server.getPort() + "/1/classes/Version?");
        // Installed as the default for every HTTPS connection made in this JVM, so requests to the
        // local server go through the server's client socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(ParseServer.clientSocketFactory());
        // The check's background work runs at once, so the answer is there when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Cleared so that a later test sets its own address rather than inheriting one that points
        // at a closed server.
        System.clearProperty("parse.api.url");
    }

    private ExampleActivity startWith(String namespace, String critical, String warning, String storeLink) throws Exception {
        // Overwrites the record file before the activity starts, so the check reads this test's
        // record only.
        Files.write(records, String.format(RECORD, namespace, critical, warning, storeLink).getBytes(StandardCharsets.UTF_8));
        return start();
    }

    private ExampleActivity start() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Advancing the clock by a second runs the posted result of the update check and the
        // fragment transaction that shows any dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private AlertDialog dialog(ExampleActivity activity) {
        // Null means no dialog fragment was added under this tag; the up-to-date test relies on
        // that.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void logoShowsTheAppsListAndUpGoesBack() throws Exception {
        // The namespace names another app, so no update dialog covers the screen while the logo is
        // tapped.
        ExampleActivity activity = startWith("other", "", "", "");
        ActionBar bar = activity.getSupportActionBar();
        activity.findViewById(R.id.imageLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof KlypAppsFragment);
        // The up arrow is shown only while the apps list fills the content frame.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        // Home pops the list, which leaves the content frame empty and hides the up arrow again.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content));
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void appsListOpensTheStoreOrTheWebLink() throws Exception {
        ExampleActivity activity = startWith("other", "", "", "");
        activity.findViewById(R.id.imageLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listApps);
        // The list holds twelve built-in entries; positions 0 and 1 cover the two kinds of link.
        assertEquals(12, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("myTrade", ((TextView) first.itemView.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("Trade Skills Council", ((TextView) first.itemView.findViewById(R.id.appDescription)).getText().toString());

        first.itemView.performClick();
        assertEquals("market://details?id=csq.org.au.mycsq", shadowOf(activity).getNextStartedActivity().getDataString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://portfolio.example/latestop", shadowOf(activity).getNextStartedActivity().getDataString());

        // The header shrinks by what the list scrolls.
        int header = activity.findViewById(R.id.header_frame).getHeight();
        list.scrollBy(0, 40);
        // The header height becomes its laid-out height minus the scroll; for example, a 200 px
        // header becomes 160 after 40 px.
        assertEquals(header - 40, activity.findViewById(R.id.header_frame).getLayoutParams().height);

        // Back from a page on top, the list starts at the top again and so does the header.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new android.support.v4.app.Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.listApps)).scrollBy(0, 10);
        // Only 10 is subtracted, not 50, so returning reset both the list's scroll offset and the
        // header.
        assertEquals(header - 10, activity.findViewById(R.id.header_frame).getLayoutParams().height);
    }

    @Test
    public void criticalUpdateOpensTheStoreLinkAndCloses() throws Exception {
        // A critical version of 1.2 is above the activity's 1.0, so the required-update dialog
        // opens; its message is "Version " plus that version, a blank line, then the details.
        ExampleActivity activity = startWith(RuntimeEnvironment.getApplication().getPackageName(), "1.2", "", "http://store.example/app");
        AlertDialog dialog = dialog(activity);
        assertEquals("Required update", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.2\n\nFaster.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://store.example/app", store.getDataString());
        // Besides opening the store, a critical update finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warningUpdateCanBeIgnored() throws Exception {
        // The README's example: the shipped records offer version 1.1.
        Files.copy(Paths.get("stubs/parse/versions.json"), records, StandardCopyOption.REPLACE_EXISTING);
        // The shipped record replaces the one written in setUp before the activity starts; its
        // path is relative to the test run's working directory.
        ExampleActivity activity = start();
        AlertDialog dialog = dialog(activity);
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Ignoring a non-critical update only closes the dialog: no activity is started and the
        // host stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void upToDateOrNoRecordShowsNothing() throws Exception {
        // In the first case 1.0 equals the critical version and 0.9.9 is older, so nothing shows;
        // in the second, 9.0 is newer but the record names another app.
        assertNull(dialog(startWith(RuntimeEnvironment.getApplication().getPackageName(), "1.0", "0.9.9", "")));
        assertNull(dialog(startWith("other.app", "9.0", "9.0", "")));
    }

    @Test
    public void klypButtonTakesItsTypefaceFromAssets() {
        KlypButton bold = new KlypButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.isBold, "true").build());
        KlypButton regular = new KlypButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // The typeface's family name is the asset path it was loaded from, so isBold="true" picks
        // the bold file and leaving it out picks the regular one.
        assertEquals("fonts/Roboto-Bold.ttf", shadowOf(bold.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(regular.getTypeface()).getFontDescription().getFamilyName());
    }
}
