package co.calveto.deoofindmythings.Utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import co.bribetor.mobilecommonlib.Utility.CustomHelper;
import co.calveto.deoofindmythings.R;

/**
 * Helper class to write to the app's contact address
 */
public class EmailHelper {

    /**
     * Starts an e-mail to the contact address with the app's name as its subject.
     */
    public static void Send(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, CustomHelper.getApplicationName(activity));
        activity.startActivity(emailIntent);
    }
}
