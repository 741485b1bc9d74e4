package co.calveto.deoofindmythings.Model;

/**
 * Raw beacon together with a counter of missed scans
 */
public class KlypBeacon {

    public org.altbeacon.beacon.Beacon beacon;
    /**
     * Starts at zero for each newly wrapped raw beacon.
     */
    public int countMiss;

    public KlypBeacon(org.altbeacon.beacon.Beacon beacon) {
        this.beacon = beacon;
        countMiss = 0;
    }

}
