/*
 * Wraps the app-wide AltBeacon BeaconManager for one BeaconConsumer. The constructor registers a
 * parser and a region that covers all beacons, bind and unbind attach the consumer to the
 * library's service, and setScanStatus starts or stops ranging and monitoring together. Range and
 * monitor results go to the notifiers passed in, and unbind clears them again. Remote errors from
 * the service are logged and swallowed, so callers get no signal that a start or stop failed.
 */
package co.calveto.deoofindmythings.Controller;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import co.calveto.deoofindmythings.R;
import co.calveto.deoofindmythings.Utility.MyBeaconSimulator;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;

public class BeaconController {
    private Region mRegion;
    private BeaconManager mBeaconManager;
    private BeaconConsumer mConsumer;

    public BeaconController(Context context, BeaconConsumer consumer) {
        mConsumer = consumer;
        // The package name is the region's unique id, and the null identifiers match any beacon.
        mRegion = new Region(context.getPackageName(), null, null, null);
        mBeaconManager = BeaconManager.getInstanceForApplication(context);
        // getInstanceForApplication returns one manager per app, so this parser is added to a list
        // shared by every controller.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(context.getString(R.string.beacon_parser_layout)));
        // The library scans with this simulator instead of the radio in debuggable builds.
        BeaconManager.setBeaconSimulator(new MyBeaconSimulator());
    }

    /**
     * The service may connect within this call, so the consumer must already hold this controller.
     */
    public void bind() {
        mBeaconManager.bind(mConsumer);
    }

    public void setBackground(boolean background) {
        mBeaconManager.setBackgroundMode(background);
    }

    public void unbind() {
        // The bound check skips unbinding a consumer that never bound or was already unbound.
        if(mBeaconManager.isBound(mConsumer)) {
            mBeaconManager.unbind(mConsumer);
        }
        // The notifiers hold the consumer; the app-wide manager lets go of them too.
        mBeaconManager.removeAllRangeNotifiers();
        mBeaconManager.removeAllMonitorNotifiers();
    }

    public void setRangeNotifier(BeaconRangeNotifier rangeNotifier) {
        mBeaconManager.setRangeNotifier(rangeNotifier);
    }

    public void setMonitorNotifer(BeaconMonitorNotifier monitorNotifer) {
        mBeaconManager.setMonitorNotifier(monitorNotifer);
    }

    /**
     * Ranging and monitoring always share one on/off state; neither can run without the other.
     */
    public void setScanStatus(boolean status) {
        setRangingStatus(status);
        setMonitoringStatus(status);
    }

    private void setRangingStatus(boolean status) {
        if(!status) {
            try {
                // Stopping uses the same region as starting, identified by the unique id given in
                // the constructor.
                mBeaconManager.stopRangingBeaconsInRegion(mRegion);
                Log.d("Testing Ranging: ", "STOPPED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Ranging: ", "ERROR STOPPING");
            }
        } else {
            try {
                mBeaconManager.startRangingBeaconsInRegion(mRegion);
                Log.d("Testing Ranging: ", "STARTED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Ranging: ", "ERROR STARTING");
            }
        }
    }

    private void setMonitoringStatus(boolean status) {
        if(!status) {
            try {
                mBeaconManager.stopMonitoringBeaconsInRegion(mRegion);
                Log.d("Testing Monitoring: ", "STOPPED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Monitoring: ", "ERROR STOPPING");
            }
        } else {
            try {
                mBeaconManager.startMonitoringBeaconsInRegion(mRegion);
                Log.d("Testing Monitoring: ", "STARTED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Monitoring: ", "ERROR STARTING");
            }
        }
    }
}
