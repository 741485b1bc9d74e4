/*
 * Stores a first-run flag in a private shared preferences file named by SettingsPrefs, which is
 * protected so subclasses can use the same file.
 */
package co.bribetor.mobilecommonlib.Data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataAppPreferences {

    protected Context mContext;
    protected String SettingsPrefs = "SettingsPrefs";
    private String IsFirstRun = "IsFirstRun";

    public DataAppPreferences(Context context)
    {
        mContext = context;
    }

    public boolean getIsFirstRun()
    {
        SharedPreferences preference = mContext.getSharedPreferences(SettingsPrefs, 0);
        // Defaults to true, so this reports a first run until setIsFirstRun(false) has been saved.
        return preference.getBoolean(IsFirstRun,true);
    }

    public void setIsFirstRun(boolean isFirstRun)
    {
        SharedPreferences preference = mContext.getSharedPreferences(SettingsPrefs, 0);
        preference.edit()
                .putBoolean(IsFirstRun, isFirstRun)
                .commit();
    }
}
