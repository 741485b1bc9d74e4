package co.calveto.deoofindmythings.Utility;

import android.app.Application;

import co.calveto.deoofindmythings.Enum.DistanceType;
import co.calveto.deoofindmythings.KlypApplication;
import co.calveto.deoofindmythings.Model.Beacon;
import co.calveto.deoofindmythings.Model.BeaconDetailExtra;
import co.calveto.deoofindmythings.R;

/**
 * Helper class to map the info of the beacons
 */
public class DataMapper {

    /**
     * Get the beacon info, getting data manually and from the app database
     * @param application to use the database interface to obtain the extra information
     * @param beaconRaw the beacon raw
     * @return a valid detailed beacon object
     */
    public static Beacon GetBeacon(Application application, org.altbeacon.beacon.Beacon beaconRaw){
        // The application must be this app's KlypApplication. A failed cast throws here, outside
        // the try block.
        KlypApplication klypApplication = (KlypApplication)application;

        Beacon result = new Beacon();

        // The three ids must be set before GetRecord, because the lookup receives this partly
        // filled object.
        result.Identifier = beaconRaw.getId1().toString();
        result.MajorVersion = beaconRaw.getId2().toString();
        result.MinorVersion = beaconRaw.getId3().toString();
        // Rounds to two decimals: 2.3456 becomes 234.56, rounds to 235, then 2.35. The type is
        // taken from the rounded value, so 0.996 becomes 1.0 and counts as CLOSE.
        result.Distance = Math.round(beaconRaw.getDistance() * 100.0) / 100.0;
        result.DistanceType = GetDistanceType(result.Distance);

        // Default values
        result.Name = "My Item";
        result.IconId = R.drawable.ic_beacon_default;

        // A failed or empty lookup keeps the default name and icon.
        try{
            BeaconDetailExtra beaconExtra = klypApplication.GetBeaconDBManager().GetRecord(result);
            if(beaconExtra != null){
                result.Name = beaconExtra.Name;
                result.IconId = beaconExtra.IconId;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Get the distance type depending in the distance
     * @param distance the distance
     * @return a valid distance type
     */
    private static DistanceType GetDistanceType(double distance){
        // Ranges: below 1 is VERY_CLOSE (negatives included), 1 to 3 inclusive is CLOSE, up to 10
        // is NEAR, up to 30 is FAR, anything above is VERY_FAR.
        if(distance < 1)
            return DistanceType.VERY_CLOSE;
        else if (distance >= 1 && distance <= 3)
            return DistanceType.CLOSE;
        else if (distance > 3 && distance <= 10)
            return DistanceType.NEAR;
        else if (distance > 10 && distance <= 30)
            return DistanceType.FAR;
        else
            return DistanceType.VERY_FAR;
    }
}
