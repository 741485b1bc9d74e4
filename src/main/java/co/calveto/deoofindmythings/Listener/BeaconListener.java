package co.calveto.deoofindmythings.Listener;

import java.util.ArrayList;

import org.altbeacon.beacon.Beacon;

/*
* Listener to the beacons
*/
public interface BeaconListener {
    /**
     * Update the beacons list
     * @param beacons a array of founded beacons
     */
    void onUpdateList(ArrayList<Beacon> beacons);
}
