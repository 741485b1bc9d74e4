/*
 * Drives the beacon app's main screen through user actions in a simulated Android environment. The
 * tests cover start-up and the Bluetooth request, the spinner and pager kept in step, flings that
 * start and stop the search, ranging through the beacon library's scan job, editing a found thing,
 * the help and home buttons, back navigation, and the contact and logo links. start builds
 * MainActivity, runs the looper, then finds the home fragment and the library's shared manager;
 * searching reads that manager's regions to tell whether a search is running.
 */
package co.calveto.deoofindmythings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobParameters;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import co.calveto.deoofindmythings.Activity.EditBeaconActivity;
import co.calveto.deoofindmythings.Activity.MainActivity;
import co.calveto.deoofindmythings.Database.BeaconDBHelper;
import co.calveto.deoofindmythings.Fragment.AboutUsFragment;
import co.calveto.deoofindmythings.Fragment.BeaconFinalFragment;
import co.calveto.deoofindmythings.Fragment.HelpFragment;

import java.time.Duration;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.ScanJob;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BeaconFinalFragment home;
    private BeaconManager beaconManager;

    @Before
    public void setUp() {
        // The library keeps its manager statically; each test starts with a new one.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The home page is looked up among the attached fragments, so the pager must have created
        // page 0 by this point.
        home = (BeaconFinalFragment) page(BeaconFinalFragment.class);
        // Returns the library's stored static manager, so searching sees the regions the app
        // registered.
        beaconManager = BeaconManager.getInstanceForApplication(activity);
    }

    private void idle() {
        // One simulated second lets posted and delayed work such as page changes and fragment
        // transactions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment page(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(co.bribetor.mobilecommonlib.R.id.pager);
    }

    /**
     * Simulates a vertical swipe on the home view over 50 ms: an upward swipe goes from y=600
     * through four steps of -100 to y=200, and a downward one from 100 to 500.
     */
    private void fling(boolean up) {
        View view = home.getView();
        long t = SystemClock.uptimeMillis();
        float from = up ? 600 : 100;
        float step = up ? -100 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, from + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, from + step * 4, 0));
        idle();
    }

    private boolean searching() {
        // A search counts as running only when ranging covers a region named after the package
        // with no identifiers and exactly one region is monitored.
        return beaconManager.getRangedRegions().contains(new Region(activity.getPackageName(), null, null, null))
                && beaconManager.getMonitoredRegions().size() == 1;
    }

    @Test
    public void startShowsHomeAndAsksForBluetooth() {
        // Bluetooth is switched off before start so that the activity has something to ask for.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();

        Spinner spinner = (Spinner) activity.findViewById(co.bribetor.mobilecommonlib.R.id.spinner_menu);
        // Three menu entries match the three pager pages, and the first is selected at start.
        assertEquals(3, spinner.getCount());
        assertEquals("Beacons", spinner.getSelectedItem().toString());
        assertEquals(0, pager().getCurrentItem());
        assertTrue(home.isScreenHome());
        assertTrue(home.getView().findViewById(R.id.layout_intro).isShown());
        // The window content's background is created from the home background drawable.
        assertEquals(R.drawable.background_home, shadowOf(activity.findViewById(android.R.id.content).getBackground()).getCreatedFromResId());

        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The enable request carries request code 1.
        assertEquals(1, request.requestCode);

        // Turning the device lays out the restored home screen again.
        controller.recreate();
        idle();
        activity = controller.get();
        assertTrue(((BeaconFinalFragment) page(BeaconFinalFragment.class)).isScreenHome());
    }

    @Test
    public void bluetoothRefusedShowsToast() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering the request with RESULT_CANCELED plays the user refusing to turn Bluetooth on.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("The application cannot detect beacons. Please turn on your bluetooth settings.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnerAndPagerFollowEachOther() {
        start();
        Spinner spinner = (Spinner) activity.findViewById(co.bribetor.mobilecommonlib.R.id.spinner_menu);
        // Choosing a spinner entry moves the pager to the same index, and that page's view must
        // then exist.
        spinner.setSelection(1);
        idle();
        assertEquals(1, pager().getCurrentItem());
        assertNotNull(page(HelpFragment.class).getView());
        spinner.setSelection(2);
        idle();
        assertEquals(2, pager().getCurrentItem());
        assertNotNull(page(AboutUsFragment.class).getView());

        pager().setCurrentItem(0);
        idle();
        // The link runs both ways: moving the pager updates the spinner's selection.
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void flingsStartAndStopTheSearch() {
        start();
        assertFalse(searching());
        fling(true);
        assertFalse(home.isScreenHome());
        // An upward fling leaves the home screen and starts ranging and monitoring.
        assertTrue(searching());

        pager().setCurrentItem(1);
        idle();
        // Leaving page 0 stops the search, and coming back to it starts the search again.
        assertFalse(searching());
        pager().setCurrentItem(0);
        idle();
        assertTrue(searching());

        controller.pause();
        // Pausing the activity puts the manager into background mode, and resuming takes it out.
        assertTrue(beaconManager.getBackgroundMode());
        controller.resume();
        assertFalse(beaconManager.getBackgroundMode());

        fling(false);
        assertTrue(home.isScreenHome());
        // A downward fling returns home and stops the search.
        assertFalse(searching());
    }

    /** Plays the system's part: runs the library's scan job until found things fill slot 1. */
    private void scanUntilFound() throws Exception {
        ScanJob job = Robolectric.setupService(ScanJob.class);
        // Only the job id is filled in, taken from the library's id for its immediate scan job;
        // the other parameters are null or zero.
        job.onStartJob(new JobParameters(null, null, ScanJob.getImmediateScanJobId(activity), null, null, null, 0, false, false, false, null, null, null));
        View slot = home.getView().findViewById(R.id.item_beacon_1);
        // At most 100 half-second steps, about 50 simulated seconds, stopping as soon as the first
        // slot becomes visible.
        for (int i = 0; i < 100 && slot.getVisibility() != View.VISIBLE; i++) {
            scanFor(500);
        }
        // Fails the test if nothing was found within those steps.
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    private void scanFor(int millis) throws Exception {
        // The library's simulator path clears the app's installed flag; it is given back.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        int flags = info.flags;
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        info.flags = flags;
    }

    private View slot(int index) {
        return home.getView().findViewById(SLOTS[index]);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int iconOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Slot view ids in display order; slot 0 holds the nearest thing.
     */
    private static final int[] SLOTS = {R.id.item_beacon_1, R.id.item_beacon_2, R.id.item_beacon_3,
            R.id.item_beacon_4, R.id.item_beacon_5, R.id.item_beacon_6, R.id.item_beacon_7,
            R.id.item_beacon_8, R.id.item_beacon_9};

    @Test
    public void rangingShowsFoundThingsNearestFirst() throws Exception {
        start();
        fling(true);
        scanUntilFound();

        double last = 0;
        // Walks the visible slots from the first until one is hidden; each distance must be at
        // least the one before it.
        for (int i = 0; i < SLOTS.length && slot(i).getVisibility() == View.VISIBLE; i++) {
            assertEquals("My Item", text(slot(i), R.id.beacon_name));
            String distance = text(slot(i), R.id.beacon_distance);
            // Distance text is a whole number or up to two decimals followed by m, for example
            // 2.35m.
            assertTrue(distance, distance.matches("\\d+(\\.\\d{1,2})?m"));
            double metres = Double.parseDouble(distance.replace("m", ""));
            assertTrue(metres >= last);
            last = metres;
            // A thing with no stored record shows the default name and icon.
            assertEquals(R.drawable.ic_beacon_default, iconOf(slot(i).findViewById(R.id.beacon_icon)));
        }
    }

    @Test
    public void editingAThingStoresItsNameAndIcon() throws Exception {
        start();
        fling(true);
        scanUntilFound();
        slot(0).performClick();
        // Tapping a slot starts the editor for that thing.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBeaconActivity.class.getName(), edit.getComponent().getClassName());

        EditBeaconActivity editor = Robolectric.buildActivity(EditBeaconActivity.class, edit).setup().get();
        View save = editor.findViewById(R.id.button_save_beacon);
        // Save stays disabled until a name is entered, and the default icon starts pressed.
        assertFalse(save.isEnabled());
        assertTrue(editor.findViewById(R.id.beaconDefault).isPressed());
        View key = editor.findViewById(R.id.beaconKey);
        long t = SystemClock.uptimeMillis();
        // Pressing the key icon selects it and releases the default icon.
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(key.isPressed());
        assertFalse(editor.findViewById(R.id.beaconDefault).isPressed());
        ((TextView) editor.findViewById(R.id.beacon_name)).setText("Keys");
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving closes the editor.
        assertTrue(editor.isFinishing());

        // A second editor started from the same intent loads the stored name and icon.
        EditBeaconActivity again = Robolectric.buildActivity(EditBeaconActivity.class, edit).setup().get();
        assertEquals("Keys", text(again.getWindow().getDecorView(), R.id.beacon_name));
        assertTrue(again.findViewById(R.id.beaconKey).isPressed());
        ((TextView) again.findViewById(R.id.beacon_name)).setText("Car keys");
        again.findViewById(R.id.button_save_beacon).performClick();
        SQLiteDatabase db = new BeaconDBHelper(activity).getReadableDatabase();
        // Saving the same thing twice leaves one row, so the second save replaced the first rather
        // than adding another.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, BeaconDBHelper.TABLE_NAME));
        db.close();

        // Three more simulated seconds of scanning let the list refresh with the stored name and
        // the key icon.
        scanFor(3000);
        boolean shown = false;
        for (int i = 0; i < SLOTS.length; i++) {
            if (text(slot(i), R.id.beacon_name).equals("Car keys")) {
                shown = iconOf(slot(i).findViewById(R.id.beacon_icon)) == R.drawable.ic_beacon_key;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void helpAndHomeButtons() {
        start();
        // The help button moves the pager to page 1.
        home.getView().findViewById(R.id.button_help).performClick();
        idle();
        assertEquals(1, pager().getCurrentItem());

        pager().setCurrentItem(0);
        idle();
        fling(true);
        // The home button leaves the search view and stops the search.
        home.getView().findViewById(R.id.button_home).performClick();
        idle();
        assertTrue(home.isScreenHome());
        assertFalse(searching());

        // A tap after going home stays home.
        long t = SystemClock.uptimeMillis();
        home.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        home.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        assertTrue(home.isScreenHome());
        assertFalse(searching());
    }

    @Test
    public void backGoesToPageZeroThenHomeThenLeaves() {
        start();
        pager().setCurrentItem(2);
        idle();
        // Back from page 2 first goes to page 0 instead of leaving.
        activity.onBackPressed();
        idle();
        assertEquals(0, pager().getCurrentItem());

        fling(true);
        // From the search view, back returns home and keeps the activity; only the next back, from
        // the home screen, finishes it.
        activity.onBackPressed();
        idle();
        assertTrue(home.isScreenHome());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactStartsAnEmail() {
        start();
        page(AboutUsFragment.class).getView().findViewById(R.id.button_contact).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mail intent addresses the contact string and uses the app's name as the subject.
        assertEquals("mailto:" + activity.getString(R.string.contact_email), email.getDataString());
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logoOpensTheWebsite() {
        start();
        activity.findViewById(co.bribetor.mobilecommonlib.R.id.imageLogo).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The logo opens the app's website string as a view intent.
        assertEquals(activity.getString(R.string.app_website), website.getDataString());
    }
}
