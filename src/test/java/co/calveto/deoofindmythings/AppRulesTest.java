/*
 * Checks the rules behind the found-things list one unit at a time: how long the range notifier
 * keeps a beacon it no longer sees, how distances are rounded and typed, how stored things are
 * matched, and how the home screen and the older screen lay out updates. beacon builds a library
 * beacon from a chosen first and second identifier and a forced distance. setUp resets the
 * library's static manager and fetches the application, which also supplies the database manager.
 */
package co.calveto.deoofindmythings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.calveto.deoofindmythings.Activity.MainActivity;
import co.calveto.deoofindmythings.Controller.BeaconRangeNotifier;
import co.calveto.deoofindmythings.Database.BeaconDBManager;
import co.calveto.deoofindmythings.Enum.DistanceType;
import co.calveto.deoofindmythings.Fragment.BeaconFinalFragment;
import co.calveto.deoofindmythings.Fragment.BeaconFragment;
import co.calveto.deoofindmythings.Utility.DataMapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.AltBeacon;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules the found-things list rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * The first identifier used by most test beacons; one check uses its uppercase form.
     */
    private static final String ID = "aac9e45a-0360-4211-8546-3cd2f0aa550e";
    /**
     * A region with no identifiers, passed to the notifier and exit callbacks.
     */
    private final Region region = new Region("all", null, null, null);
    private KlypApplication application;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        application = (KlypApplication) RuntimeEnvironment.getApplication();
    }

    private static Beacon beacon(String id1, int id2, double distance) {
        // The Bluetooth address ends in id2 as two hex digits, so id2 10 gives 00:00:00:00:01:0A
        // and each beacon appears as its own device.
        Beacon beacon = new AltBeacon.Builder().setId1(id1).setId2("" + id2).setId3("1")
                .setBluetoothAddress(String.format("00:00:00:00:01:%02X", id2)).build();
        // The distance is written straight into the field so each beacon reports exactly the value
        // given.
        ReflectionHelpers.setField(beacon, "mDistance", distance);
        return beacon;
    }

    @Test
    public void rangeNotifierKeepsABeaconThirtyCyclesAfterItWasLastSeen() {
        final List<List<Beacon>> updates = new ArrayList<>();
        // Each list the notifier passes on is copied into updates, so earlier lists keep their
        // contents.
        BeaconRangeNotifier notifier = new BeaconRangeNotifier(application, beacons -> updates.add(new ArrayList<>(beacons)));
        List<Beacon> none = Collections.emptyList();

        notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon(ID, 1, 5.0)), region);
        // After one sighting and 29 empty cycles, the beacon is still listed.
        for (int i = 0; i < 29; i++) {
            notifier.didRangeBeaconsInRegion(none, region);
        }
        assertEquals(1, updates.get(updates.size() - 1).size());
        // Seen again: the newer reading replaces the old and the count starts over.
        notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon(ID, 1, 2.0)), region);
        assertEquals(2.0, updates.get(updates.size() - 1).get(0).getDistance(), 0);
        for (int i = 0; i < 29; i++) {
            notifier.didRangeBeaconsInRegion(none, region);
        }
        assertEquals(1, updates.get(updates.size() - 1).size());
        notifier.didRangeBeaconsInRegion(none, region);
        // The thirtieth empty cycle after the last sighting drops it.
        assertTrue(updates.get(updates.size() - 1).isEmpty());
    }

    @Test
    public void dataMapperRoundsToCentimetresAndTypesTheRoundedDistance() {
        // Each row holds the raw distance, its value rounded to two places and the expected type;
        // the type follows the rounded value, so 0.996 becomes 1.0 and is CLOSE while 0.994
        // becomes 0.99 and is VERY_CLOSE. As tested, below 1 is VERY_CLOSE, 1 to 3 is CLOSE, above
        // 3 up to 10 is NEAR, above 10 up to 30 is FAR, and above 30 is VERY_FAR.
        Object[][] cases = {
                {2.3456, 2.35, DistanceType.CLOSE}, {0.994, 0.99, DistanceType.VERY_CLOSE},
                {0.996, 1.0, DistanceType.CLOSE}, {3.0, 3.0, DistanceType.CLOSE},
                {3.01, 3.01, DistanceType.NEAR}, {10.004, 10.0, DistanceType.NEAR},
                {10.01, 10.01, DistanceType.FAR}, {30.0, 30.0, DistanceType.FAR},
                {30.01, 30.01, DistanceType.VERY_FAR}};
        for (Object[] c : cases) {
            co.calveto.deoofindmythings.Model.Beacon mapped = DataMapper.GetBeacon(application, beacon(ID, 1, (Double) c[0]));
            assertEquals((Double) c[1], mapped.Distance, 0);
            assertEquals(c[2], mapped.DistanceType);
            // A beacon with no stored record maps to the default name and icon.
            assertEquals("My Item", mapped.Name);
            assertEquals(R.drawable.ic_beacon_default, mapped.IconId);
        }
    }

    @Test
    public void dbManagerMatchesIdentifierMajorAndMinor() {
        BeaconDBManager db = application.GetBeaconDBManager();
        co.calveto.deoofindmythings.Model.Beacon keys = new co.calveto.deoofindmythings.Model.Beacon(ID, "1", "1", "Keys", R.drawable.ic_beacon_key);
        // AddRecord returns a positive value for a new row.
        assertTrue(db.AddRecord(keys) > 0);

        // A lookup finds a record only when all three identifiers agree; the uppercase case below
        // shows the first identifier is matched without regard to case.
        assertNull(db.GetRecord(new co.calveto.deoofindmythings.Model.Beacon(ID, "1", "2", null, 0)));
        assertNull(db.GetRecord(new co.calveto.deoofindmythings.Model.Beacon(ID, "2", "1", null, 0)));
        assertNull(db.GetRecord(new co.calveto.deoofindmythings.Model.Beacon("other", "1", "1", null, 0)));
        assertEquals("Keys", db.GetRecord(new co.calveto.deoofindmythings.Model.Beacon(ID.toUpperCase(), "1", "1", null, 0)).Name);

        keys.Name = "Car keys";
        // Adding a thing that is already stored returns 1 and keeps the new name with the same
        // icon.
        assertEquals(1, db.AddRecord(keys));
        assertEquals("Car keys", db.GetRecord(keys).Name);
        assertEquals(R.drawable.ic_beacon_key, db.GetRecord(keys).IconId);

        assertEquals(1, db.DeleteRecord(keys));
        assertNull(db.GetRecord(keys));
        // Delete returns 1 while the record exists and 0 once it is gone.
        assertEquals(0, db.DeleteRecord(keys));
    }

    @Test
    public void listShowsNineTrackedThingsNearestFirstAndDropsTheMissing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BeaconFinalFragment home = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BeaconFinalFragment) {
                home = (BeaconFinalFragment) fragment;
            }
        }
        ArrayList<Beacon> beacons = new ArrayList<>();
        // Ten beacons from 25 m down to 2.5 m in steps of 2.5, added farthest first, plus one at
        // 0.1 m with another first identifier.
        for (int i = 10; i >= 1; i--) {
            beacons.add(beacon(ID, i, i * 2.5));
        }
        beacons.add(beacon("11111111-2222-3333-4444-555555555555", 11, 0.1));
        // The list is fed directly instead of through ranging.
        home.onUpdateList(beacons);
        shadowOf(Looper.getMainLooper()).idle();

        int[] slots = {R.id.item_beacon_1, R.id.item_beacon_2, R.id.item_beacon_3, R.id.item_beacon_4,
                R.id.item_beacon_5, R.id.item_beacon_6, R.id.item_beacon_7, R.id.item_beacon_8, R.id.item_beacon_9};
        for (int i = 0; i < slots.length; i++) {
            View slot = home.getView().findViewById(slots[i]);
            assertEquals(View.VISIBLE, slot.getVisibility());
            // The nine slots show 2.5m to 22.5m in order: 25 m would be tenth and gets no slot,
            // and the 0.1 m beacon with the other identifier appears nowhere.
            assertEquals((i + 1) * 2.5 + "m", ((TextView) slot.findViewById(R.id.beacon_distance)).getText().toString());
        }
        // The icon is sized by distance type: 2.5 m is CLOSE, 22.5 m is FAR.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.beacon_close),
                home.getView().findViewById(slots[0]).findViewById(R.id.beacon_icon).getLayoutParams().width);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.beacon_far),
                home.getView().findViewById(slots[8]).findViewById(R.id.beacon_icon).getLayoutParams().width);

        // A region exit hands the list an empty update; a thing missing from ten in a row goes.
        BeaconManager manager = BeaconManager.getInstanceForApplication(activity);
        // Visibility is checked before each exit, so the first slot survives nine exits and is
        // gone after the tenth; it then turns INVISIBLE while the second slot is GONE.
        for (int i = 0; i < 10; i++) {
            assertEquals(View.VISIBLE, home.getView().findViewById(slots[0]).getVisibility());
            for (MonitorNotifier notifier : manager.getMonitoringNotifiers()) {
                notifier.didExitRegion(region);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, home.getView().findViewById(slots[0]).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(slots[1]).getVisibility());
    }

    /**
     * A minimal host, since the older screen needs an activity that implements its listener
     * interface.
     */
    public static class OlderHost extends android.support.v4.app.FragmentActivity implements BeaconFragment.OnFragmentInteractionListener {
        @Override
        public void onLaunchHelp() {}
    }

    @Test
    public void olderScreenShowsEachThingAndIgnoresAnExitOnceRemoved() {
        OlderHost host = Robolectric.buildActivity(OlderHost.class).setup().get();
        BeaconFragment older = new BeaconFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();

        // Ranging two beacons fills the first two slots.
        older.didRangeBeaconsInRegion(new ArrayList<>(Arrays.asList(beacon(ID, 1, 1.0), beacon(ID, 2, 2.0))), region);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, older.getView().findViewById(R.id.item_beacon_1).getVisibility());
        assertEquals(View.VISIBLE, older.getView().findViewById(R.id.item_beacon_2).getVisibility());

        host.getSupportFragmentManager().beginTransaction().remove(older).commitNow();
        // An exit that arrives after the fragment was removed must not throw; the test passes
        // simply by returning.
        older.didExitRegion(region);
    }
}
