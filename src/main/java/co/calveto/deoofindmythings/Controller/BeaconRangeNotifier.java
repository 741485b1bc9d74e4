/*
 * Smooths ranging results into a list that keeps beacons for a while after they stop being seen,
 * and hands that list to the listener each cycle. currentCollection and beaconDetectCount are
 * parallel lists: the count at index i belongs to the beacon at index i.
 */
package co.calveto.deoofindmythings.Controller;

import android.app.Application;

import co.calveto.deoofindmythings.Listener.BeaconListener;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconRangeNotifier implements RangeNotifier {
    private final Application mApplication;
    private final BeaconListener mListener;
    private ArrayList<Integer> beaconDetectCount = new ArrayList<>();
    private ArrayList<Beacon> currentCollection = new ArrayList<>();

    public BeaconRangeNotifier(Application application, BeaconListener listener) {
        mApplication = application;
        mListener = listener;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        // A beacon stays in the list for 30 ranging cycles after it was last seen
        if(beaconDetectCount.size() > 0) {
            for(int i = 0; i < beaconDetectCount.size(); i++) {
                // Worked trace: a beacon seen in cycle n gets 30; if it is not seen again, the
                // start of cycle n+30 drops it to 0 and removes it, so it is reported in cycles n
                // to n+29.
                beaconDetectCount.set(i, beaconDetectCount.get(i) - 1);
                if(beaconDetectCount.get(i) == 0) {
                    beaconDetectCount.remove(i);
                    currentCollection.remove(i);
                    // Both lists shift left after the removal; stepping i back keeps the next
                    // entry from being skipped.
                    i--;
                }
            }
        }

        if(collection.size() > 0) {
            for(Beacon beacon : collection) {
                // Matched by the library Beacon's equals; a match replaces the stored object with
                // the latest reading and resets its count.
                int thisIndex = currentCollection.indexOf(beacon);

                if(thisIndex == -1) {
                    currentCollection.add(beacon);
                    beaconDetectCount.add(30);
                } else {
                    currentCollection.set(thisIndex, beacon);
                    beaconDetectCount.set(thisIndex, 30);
                }
            }
        }

        try {
            // The listener receives the live list, which the next cycle changes in place;
            // exceptions it throws are caught here, so they do not leave this callback.
            mListener.onUpdateList(currentCollection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
