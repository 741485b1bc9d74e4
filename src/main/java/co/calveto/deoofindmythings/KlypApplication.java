/*
 * Application subclass that builds one BeaconDBManager in onCreate and hands it out; the getter
 * returns null until onCreate has run.
 */
package co.calveto.deoofindmythings;

import co.calveto.deoofindmythings.Database.BeaconDBManager;

public class KlypApplication extends co.bribetor.mobilecommonlib.KlypApplication {
    private BeaconDBManager mBeaconDBManager;

    public BeaconDBManager GetBeaconDBManager() {
        return mBeaconDBManager;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mBeaconDBManager = new BeaconDBManager(this);
    }
}
