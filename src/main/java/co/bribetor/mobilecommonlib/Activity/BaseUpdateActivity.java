/*
 * Checks at startup whether the running app version is outdated and, if so, shows an update
 * dialog. onCreate starts a background task that fetches version details. onPostExecute then
 * compares them with getVersionName and picks a warning or a critical prompt. The dialog reports
 * back through onUpdate or onIgnoreUpdate, and a critical prompt finishes the activity either way.
 */
package co.bribetor.mobilecommonlib.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import co.bribetor.mobilecommonlib.Fragment.UpdateDialogFragment;
import co.bribetor.mobilecommonlib.Model.ResultVersionDetails;
import co.bribetor.mobilecommonlib.Model.UpdateDetails;
import co.bribetor.mobilecommonlib.Model.VersionStatus;
import co.bribetor.mobilecommonlib.Utility.CustomHelper;
import co.bribetor.mobilecommonlib.Utility.ParseAPI;

/**
 * Use this class to notice about updates in the current app
 */
abstract public class BaseUpdateActivity extends BaseActivity implements UpdateDialogFragment.OnFragmentInteractionListener{

    // Use the correct version name
    abstract protected String getVersionName();
    // Use the correct update icon
    abstract protected int getUpdateIcon();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so each new instance of the activity, including one recreated
        // after a configuration change, fetches and checks again.
        new RetrieveDataTask().execute();
    }

    @Override
    public void onUpdate(boolean isCritical, String storeLink) {
        final String appPackageName = getPackageName();
        try {
            // An empty or null store link falls back to this app's store details page, built from
            // its package name.
            if(TextUtils.isEmpty(storeLink))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            else
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException anfe) {
            // Reached when no installed app can open the chosen link; it opens the store web page
            // for this package instead, whichever link was tried.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

        // Opening the store still counts as leaving the prompt, so a critical update finishes this
        // activity here too.
        onIgnoreUpdate(isCritical);
    }

    @Override
    public void onIgnoreUpdate(boolean isCritical) {
        if(isCritical)
            finish();
    }

    public class RetrieveDataTask extends AsyncTask<Void, Void, ResultVersionDetails> {

        @Override
        protected ResultVersionDetails doInBackground(Void... voids) {
            ResultVersionDetails result = null;

            try {
                // Any failure is printed and leaves null, which onPostExecute treats as having no
                // update info, so no dialog appears.
                result = ParseAPI.GetVersion(BaseUpdateActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultVersionDetails resultVersionDetails) {
            super.onPostExecute(resultVersionDetails);

            try {
                if(resultVersionDetails != null){
                    // Compares the running version name with the newest critical and non-critical
                    // versions to decide how urgent the update is.
                    VersionStatus versionStatus = CustomHelper.VersionCheck(BaseUpdateActivity.this.getVersionName(),
                            resultVersionDetails.lastCriticalVersion,
                            resultVersionDetails.lastNonCriticalVersion);

                    boolean isCritical = false;
                    String title = null;
                    String version = null;

                    // An up-to-date version shows nothing. WARNING fills the dialog from the
                    // non-critical fields. CRITICAL uses the critical fields and marks the dialog
                    // so that dismissing it finishes the activity.
                    switch (versionStatus){
                        case UP_TO_DATE:
                            return;
                        case WARNING:
                            title = resultVersionDetails.titleNonCriticalVersion;
                            version = resultVersionDetails.lastNonCriticalVersion;
                            break;
                        case CRITICAL:
                            isCritical = true;
                            title = resultVersionDetails.titleCriticalVersion;
                            version = resultVersionDetails.lastCriticalVersion;
                            break;
                    }

                    UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(
                            new UpdateDetails(
                                    BaseUpdateActivity.this.getUpdateIcon(),
                                    title,
                                    version,
                                    resultVersionDetails.lastVersionDetails,
                                    resultVersionDetails.storeLink),
                            isCritical);
                    updateDialogFragment.show(getSupportFragmentManager(), "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
