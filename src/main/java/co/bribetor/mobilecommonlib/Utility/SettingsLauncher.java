package co.bribetor.mobilecommonlib.Utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Opens the system screens that turn a setting on
 */
public class SettingsLauncher {

    /**
     * Asks the user to turn Bluetooth on when the adapter is off. The answer reaches the
     * activity's onActivityResult with requestCode; a device without Bluetooth is not asked.
     */
    public static void Bluetooth(Activity activity, int requestCode) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }
}
