/*
 * Application subclass that holds one app-info object and one preferences object. Each is created
 * on the first call to its getter and then reused for the life of the process.
 */
package co.bribetor.mobilecommonlib;

import android.app.Application;

import co.bribetor.mobilecommonlib.Data.DataAppPreferences;
import co.bribetor.mobilecommonlib.Data.DataKlypAppInfo;

/**
 * Generic Application class for all apps
 */
public class KlypApplication extends Application{

    private DataKlypAppInfo mDataKlypAppInfo;
    private DataAppPreferences mDataAppPreferences;

    /**
     * Information about Klyp and app
     */
    public DataKlypAppInfo GetDataKlypAppInfo() {
        if(mDataKlypAppInfo == null)
            mDataKlypAppInfo = new DataKlypAppInfo();
        return mDataKlypAppInfo;
    }

    /**
     * Preferences to save/load info
     */
    public DataAppPreferences GetDataAppPreferences() {
        // The preferences are built with the application itself as their context rather than an
        // activity.
        if(mDataAppPreferences == null)
            mDataAppPreferences = new DataAppPreferences(this);
        return mDataAppPreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
