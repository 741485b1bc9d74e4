/*
 * Hosts the app's pages in a pager with a spinner: page 0 is one long-lived BeaconFinalFragment,
 * and pages 1 and 2 are the help and about screens. On start it asks for Bluetooth through
 * SettingsLauncher and shows a toast when the result is not OK. Back presses first return to page
 * 0, then to the beacon fragment's home screen, and only then leave. Callbacks from the beacon
 * fragment open the website, jump to help or go home.
 */
package co.calveto.deoofindmythings.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import co.calveto.deoofindmythings.Fragment.AboutUsFragment;
import co.calveto.deoofindmythings.Fragment.BeaconFinalFragment;
import co.calveto.deoofindmythings.Fragment.HelpFragment;
import co.calveto.deoofindmythings.R;
import co.bribetor.mobilecommonlib.Activity.BasePagerActivity;
import co.bribetor.mobilecommonlib.Utility.SettingsLauncher;

public class MainActivity extends BasePagerActivity implements BeaconFinalFragment.OnFragmentInteractionListener {
    private static final int REQUEST_ENABLE_BT = 1;

    private BeaconFinalFragment mFragmentBeacon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setBackgroundResource(R.drawable.background_home);

        SettingsLauncher.Bluetooth(this, REQUEST_ENABLE_BT);

        mFragmentBeacon = new BeaconFinalFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not compared, so any non-OK result shows the warning.
        if (resultCode != RESULT_OK)
        {
            Toast.makeText(this, "The application cannot detect beacons. Please turn on your bluetooth settings.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: another page goes to page 0; on page 0, a beacon screen
        // that is not home goes home; only the home screen falls through to the default.
        if(getSpinnerPosition() != 0) {
            setSpinnerPosition(0);
        } else {
            if(mFragmentBeacon.isScreenHome()) {
                super.onBackPressed();
            } else {
                mFragmentBeacon.setScreenHome(true);
            }
        }
    }

    @Override
    public int getSpinnerArrayId() {
        return R.array.spinner_items;
    }

    @Override
    public Fragment getFragmentItem(int pageId) {
        Fragment fragment;

        switch (pageId) {
            case 0:
                // The same instance is returned each time, so its screen state and the
                // onBackPressed checks refer to one fragment; the other pages are created fresh on
                // each call.
                fragment = mFragmentBeacon;
                break;
            case 1:
                fragment = new HelpFragment();
                break;
            case 2:
                fragment = new AboutUsFragment();
                break;
            default:
                fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    public void onPageSelected(int pageId) {
        Log.d("Testing", "Page Selected: " + pageId);
        super.onPageSelected(pageId);

        // Tells the beacon fragment whether its page is now the visible one; selecting any other
        // page unfocuses it.
        mFragmentBeacon.focusFragment(pageId == 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    protected void onLaunchKlypApp() {
        Intent klypIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_website)));
        // NEW_TASK lets the browser open the website in its own task.
        klypIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(klypIntent);
    }

    @Override
    public void onLaunchHelp() {
        // Position 1 is the index that getFragmentItem maps to HelpFragment.
        setSpinnerPosition(1);
    }

    @Override
    public void onGoHome() {
        mFragmentBeacon.setScreenHome(true);
    }
}
