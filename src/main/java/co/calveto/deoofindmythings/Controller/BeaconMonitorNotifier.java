/*
 * Reacts to the library's region monitoring: entering only logs, while leaving the region sends
 * the listener an empty list, so it receives no beacons. State determination is ignored.
 */
package co.calveto.deoofindmythings.Controller;

import android.util.Log;

import co.calveto.deoofindmythings.Listener.BeaconListener;

import java.util.ArrayList;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class BeaconMonitorNotifier implements MonitorNotifier {
    private final BeaconListener mListener;

    public BeaconMonitorNotifier(BeaconListener listener) {
        mListener = listener;
    }

    @Override
    public void didEnterRegion(Region region) {
        Log.d("Testing Monitoring", "didEnterRegion");
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d("Testing Monitoring", "didExitRegion");
        // A fresh empty list on each exit, separate from BeaconRangeNotifier's own list.
        mListener.onUpdateList(new ArrayList<>());
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {}
}
