/*
 * Fake beacon source that returns a random set of test beacons on each call, all sharing one id1
 * and a fixed tx power.
 */
package co.calveto.deoofindmythings.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.altbeacon.beacon.AltBeacon;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.simulator.BeaconSimulator;

public class MyBeaconSimulator implements BeaconSimulator {

    private int mRssiOrigin = -75;
    private int mRssiDestination = -100;
    private int mTxPower = -80;

    @Override
    public List<Beacon> getBeacons() {
        List<Beacon> beacons = new ArrayList<>();

        Random rand = new Random();
        // n is 0 to 10, and because the counter advances twice per pass the loop makes n/2 beacons
        // rounded up: for n = 5, i takes 1, 3 and 5, giving three beacons; n = 0 gives none.
        int n = rand.nextInt(11);

        for(int i=0; i<n; i++){
            Beacon.Builder beaconB = new AltBeacon.Builder();

            beaconB.setId1("AAC9E45A-0360-4211-8546-3CD2F0AA550E");
            // The counter also advances here, so the loop steps by two
            i++;
            beaconB.setId2("" + i);
            beaconB.setId3("1");
            beaconB.setBluetoothAddress(String.format("00:00:00:00:00:%02X", i));
            // The post-decrement gives -75, then -76 and so on, and because it is a field it keeps
            // falling across calls.
            beaconB.setRssi(mRssiOrigin--);
            beaconB.setTxPower(mTxPower);

            beacons.add(beaconB.build());
        }
       return beacons;
    }
}
