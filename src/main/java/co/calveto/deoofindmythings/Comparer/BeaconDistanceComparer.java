/*
 * Orders beacons by the library's estimated distance in ascending order, so sorting puts the
 * nearest first.
 */
package co.calveto.deoofindmythings.Comparer;

import co.calveto.deoofindmythings.Model.KlypBeacon;

import java.util.Comparator;

public class BeaconDistanceComparer implements Comparator<KlypBeacon> {
    @Override
    public int compare(KlypBeacon lhs, KlypBeacon rhs) {
        return Double.compare(lhs.beacon.getDistance(), rhs.beacon.getDistance());
    }
}
