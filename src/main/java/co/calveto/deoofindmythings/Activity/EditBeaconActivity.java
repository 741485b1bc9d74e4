/*
 * Lets the user pick an icon and a name for the Beacon passed in the intent, then saves it through
 * the app-wide BeaconDBManager and closes. onCreate wires up the name field and the nine icon
 * buttons, then loads any stored record so that its icon and name start out selected. The chosen
 * icon is kept as a drawable id in mBeaconIconId, updated on every touch of an icon button, and
 * the save button is enabled only while the name is non-empty.
 */
package co.calveto.deoofindmythings.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.calveto.deoofindmythings.Database.BeaconDBManager;
import co.calveto.deoofindmythings.KlypApplication;
import co.calveto.deoofindmythings.Model.Beacon;
import co.calveto.deoofindmythings.Model.BeaconDetailExtra;
import co.calveto.deoofindmythings.R;

import java.util.HashMap;

public class EditBeaconActivity extends AppCompatActivity implements View.OnTouchListener, TextWatcher, View.OnClickListener {
    public static final String BEACON_EXTRA = "Beacon";

    private Button mButtonSave;
    private TextView mTextViewName;

    private Beacon mBeacon;
    /**
     * Id of the icon button currently shown as pressed; the map below turns it into mBeaconIconId.
     */
    private int mBeaconButtonSelected;
    private int mBeaconIconId;
    /**
     * Maps a button view id to a drawable id; getKey reads it in reverse.
     */
    private HashMap<Integer, Integer> mBeaconIconMap;
    private BeaconDBManager mBeaconDBManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_beacon);

        mBeacon = (Beacon) getIntent().getSerializableExtra(BEACON_EXTRA);
        mBeaconDBManager = ((KlypApplication) getApplication()).GetBeaconDBManager();

        mTextViewName = (TextView) findViewById(R.id.beacon_name);
        // Registered before the stored name is set below, so that setText also runs
        // afterTextChanged and enables saving for a loaded name.
        mTextViewName.addTextChangedListener(this);

        mButtonSave = (Button) findViewById(R.id.button_save_beacon);
        mButtonSave.setOnClickListener(this);

        // Maps each icon button id to the drawable it represents
        mBeaconIconMap = new HashMap<>();
        mBeaconIconMap.put(R.id.beaconBag, R.drawable.ic_beacon_bag);
        mBeaconIconMap.put(R.id.beaconCamera, R.drawable.ic_beacon_camera);
        mBeaconIconMap.put(R.id.beaconDefault, R.drawable.ic_beacon_default);
        mBeaconIconMap.put(R.id.beaconHeart, R.drawable.ic_beacon_heart);
        mBeaconIconMap.put(R.id.beaconKey, R.drawable.ic_beacon_key);
        mBeaconIconMap.put(R.id.beaconLaptop, R.drawable.ic_beacon_laptop);
        mBeaconIconMap.put(R.id.beaconSmile, R.drawable.ic_beacon_smile);
        mBeaconIconMap.put(R.id.beaconStar, R.drawable.ic_beacon_star);
        mBeaconIconMap.put(R.id.beaconWallet, R.drawable.ic_beacon_wallet);

        for (int buttonId : mBeaconIconMap.keySet()) {
            findViewById(buttonId).setOnTouchListener(this);
        }

        // Without a stored record, the default icon stays preselected.
        int buttonId = R.id.beaconDefault;

        BeaconDetailExtra beacon = mBeaconDBManager.GetRecord(mBeacon);
        if (beacon != null) {
            buttonId  = getKey(beacon.IconId);
            mTextViewName.setText(beacon.Name);
        }

        SetBeaconSelected(buttonId);
    }

    /**
     * Reverse lookup over the map: returns the first button id whose drawable equals iconId, or
     * null when no button maps to it.
     */
    private Integer getKey(Integer iconId) {
        for(Integer buttonId: mBeaconIconMap.keySet()){
            // equals compares the boxed values, whereas == would compare Integer references.
            if(mBeaconIconMap.get(buttonId).equals(iconId)) {
                return buttonId;
            }
        }

        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The previous button is released before the new one is pressed, so only one icon looks
        // selected.
        findViewById(mBeaconButtonSelected).setPressed(false);
        SetBeaconSelected(view.getId());

        // Returning true consumes the event, so the button's own touch handling does not change
        // its pressed state afterwards.
        return true;
    }

    /**
     * buttonId must be a key of mBeaconIconMap; the pressed state serves as the selection
     * highlight.
     */
    private void SetBeaconSelected(int buttonId) {
        mBeaconButtonSelected = buttonId;
        findViewById(mBeaconButtonSelected).setPressed(true);
        mBeaconIconId = mBeaconIconMap.get(mBeaconButtonSelected);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty name disables saving, and any character enables it.
        boolean enableSave = (editable.length() > 0);
        mButtonSave.setEnabled(enableSave);
    }

    @Override
    public void onClick(View view) {
        // The edited values are written into the Beacon from the intent before it is handed to
        // AddRecord.
        mBeacon.IconId = mBeaconIconId;
        mBeacon.Name = mTextViewName.getText().toString();

        mBeaconDBManager.AddRecord(mBeacon);
        finish();
    }
}
