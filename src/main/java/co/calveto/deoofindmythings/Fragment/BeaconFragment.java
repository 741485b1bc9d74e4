/*
 * Shows up to nine nearby beacons on a two-page view animator and drives AltBeacon ranging and
 * monitoring for a region that matches any beacon. Swiping up, off the home page, starts scanning;
 * returning home stops it, and focusFragment lets the host pause or resume that scan without
 * changing the chosen state. Each non-empty ranging result is posted to the UI thread, filtered by
 * first identifier, merged into mKlypBeacon and drawn into the fixed row views. A stored beacon
 * stays listed across short gaps and is dropped only after ten consecutive updates that lack it.
 * Notifiers are registered only once the bind started in onCreate reports the service connected,
 * and the host activity must implement OnFragmentInteractionListener.
 */
package co.calveto.deoofindmythings.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import co.calveto.deoofindmythings.Activity.EditBeaconActivity;
import co.calveto.deoofindmythings.Enum.DistanceType;
import co.calveto.deoofindmythings.R;
import co.calveto.deoofindmythings.Utility.DataMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconFragment extends Fragment implements BeaconConsumer, RangeNotifier, MonitorNotifier, GestureDetector.OnGestureListener {

    private View mViewHome;
    private ViewAnimator mMainViewAnimator;
    private Button mButtonHelp;
    private BeaconManager mBeaconManager;
    private Region mRegion;
    private GestureDetectorCompat mDetector;

    private OnFragmentInteractionListener mListener;
    /**
     * True while scanning should run, which setScreenHome ties to being off the home page;
     * focusFragment reads it to restore or pause scanning.
     */
    private boolean mScanStatus;
    /**
     * The nine fixed row views from the layout, filled in list order; beacons beyond the ninth
     * stay stored but are never shown.
     */
    private List<View> mListBeacons;

    /**
     * Beacons that passed the identifier filter, kept in the order first seen; that order decides
     * which row each one gets.
     */
    private ArrayList<KlypBeacon> mKlypBeacon;

    /**
     * Pairs the latest sighting of a beacon with how many updates in a row have lacked it.
     */
    private class KlypBeacon {
        public Beacon beacon;
        public int countMiss;
        public KlypBeacon(Beacon b) {
            beacon = b;
            countMiss = 0;
        }
    }

    public BeaconFragment() {
        // Required empty public constructor
    }

    private static final long RANGING_DELAY = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetector = new GestureDetectorCompat(getActivity(), this);
        mKlypBeacon = new ArrayList<>();

        // A region with all three identifiers null matches every beacon; the package name only
        // serves as the region's unique id.
        mRegion = new Region(getActivity().getPackageName(), null, null, null);
        mBeaconManager = BeaconManager.getInstanceForApplication(getActivity());
        // Adds a parser built from the layout string resource so the manager can decode that frame
        // format alongside its default parsers.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout(getString(R.string.beacon_parser_layout)));
        // Binding is asynchronous; notifiers are only set in onBeaconServiceConnect, so no ranging
        // or monitoring callbacks reach this fragment before the service connects.
        mBeaconManager.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beacon, container, false);

        mMainViewAnimator = (ViewAnimator) view.findViewById(R.id.mainViewAnimator);
        mViewHome = view.findViewById(R.id.button_home);
        mButtonHelp = (Button)view.findViewById(R.id.button_help);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScreenHome(true);
            }
        });

        mButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onLaunchHelp();
                }
            }
        });

        // Returning true consumes every touch on the root view so the gesture detector sees the
        // whole sequence, including the up event that completes a fling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Rows are looked up first and then hidden, so the list starts empty until the first
        // ranging result arrives.
        initializeList(view);
        initializeView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host cannot receive help requests.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the help button's null check ignores clicks after detaching.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Switches the shared manager to its background scan timing while the fragment is paused;
        // onResume switches it back.
        mBeaconManager.setBackgroundMode(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBeaconManager.setBackgroundMode(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbind only if still bound. The app-wide manager lets go of this fragment's notifiers.
        if (mBeaconManager.isBound(this)) mBeaconManager.unbind(this);
        mBeaconManager.removeRangeNotifier(this);
        mBeaconManager.removeMonitorNotifier(this);
    }

    /**
     * Starts or stops ranging for mRegion; a RemoteException from the service is logged and
     * swallowed, so callers get no signal of failure.
     */
    private void setRangingStatus(boolean status) {
        if (!status) {
            try {
                mBeaconManager.stopRangingBeaconsInRegion(mRegion);
                Log.d("Testing Ranging: ","STOPPED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Ranging: ","ERROR STOPPING");
            }
        } else {
            try {
                mBeaconManager.startRangingBeaconsInRegion(mRegion);
                Log.d("Testing Ranging: ","STARTED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Ranging: ","ERROR STARTING");
            }
        }
    }

    /**
     * Same pattern as setRangingStatus but for monitoring, which is what drives didEnterRegion and
     * didExitRegion.
     */
    private void setMonitoringStatus(boolean status) {
        if (!status) {
            try {
                mBeaconManager.stopMonitoringBeaconsInRegion(mRegion);
                Log.d("Testing Monitoring: ","STOPPED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Monitoring: ","ERROR STOPPING");
            }
        } else {
            try {
                mBeaconManager.startMonitoringBeaconsInRegion(mRegion);
                Log.d("Testing Monitoring: ","STARTED");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d("Testing Monitoring: ","ERROR STARTING");
            }
        }
    }

    /**
     * The order here fixes row order: the first stored beacon goes to item_beacon_1, the second to
     * item_beacon_2, and so on.
     */
    private void initializeList(View view) {
        mListBeacons = new ArrayList<View>();
        mListBeacons.add(view.findViewById(R.id.item_beacon_1));
        mListBeacons.add(view.findViewById(R.id.item_beacon_2));
        mListBeacons.add(view.findViewById(R.id.item_beacon_3));
        mListBeacons.add(view.findViewById(R.id.item_beacon_4));
        mListBeacons.add(view.findViewById(R.id.item_beacon_5));
        mListBeacons.add(view.findViewById(R.id.item_beacon_6));
        mListBeacons.add(view.findViewById(R.id.item_beacon_7));
        mListBeacons.add(view.findViewById(R.id.item_beacon_8));
        mListBeacons.add(view.findViewById(R.id.item_beacon_9));
    }

    /**
     * UpdateList calls this before every redraw so rows of beacons that have been dropped do not
     * linger on screen.
     */
    private void initializeView() {
        for(View view : mListBeacons) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // Runs once the scanning service is connected; only from here on do ranging and monitoring
        // results reach this fragment.
        mBeaconManager.setRangeNotifier(this);
        mBeaconManager.setMonitorNotifier(this);
    }

    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return getActivity().bindService(intent, serviceConnection, i);
    }

    public interface OnFragmentInteractionListener {
        void onLaunchHelp();
    }

    /**
     * Example: with mScanStatus true, focusFragment(false) stops both scans and
     * focusFragment(true) starts them again; with mScanStatus false nothing happens, so an
     * unfocused or home-page fragment never starts scanning. mScanStatus itself is never changed
     * here.
     */
    public void focusFragment(boolean focused) {
        boolean status = (focused) ? mScanStatus : false;
        Log.d("Testing", "Last Status: " + mScanStatus + ", Status: " + status);
        if(mScanStatus) {
            setRangingStatus(status);
            setMonitoringStatus(status);
        }
    }

    /**
     * A beacon not stored yet is added. A match refreshes the Beacon but keeps its miss count.
     */
    private void addKlypBeacon(Beacon b) {
        Iterator<KlypBeacon> iterator = mKlypBeacon.iterator();

        // Every stored beacon is compared against the new one on all its identifiers
        while (iterator.hasNext()) {
            KlypBeacon klypb = iterator.next();
            if (klypb.beacon.equals(b)) {
                klypb.beacon = b;
                return;
            }
        }
        mKlypBeacon.add(new KlypBeacon(b));
    }

    private float getDimension(DistanceType status) {
        // Any DistanceType not matched below, null included, keeps this very-far default.
        int idDimen = R.dimen.beacon_very_far;

        if (status == DistanceType.VERY_CLOSE) {
            idDimen = R.dimen.beacon_very_close;
        } else if (status == DistanceType.CLOSE) {
            idDimen = R.dimen.beacon_close;
        } else if (status == DistanceType.NEAR) {
            idDimen = R.dimen.beacon_near;
        } else if (status == DistanceType.FAR) {
            idDimen = R.dimen.beacon_far;
        }

        return getResources().getDimension(idDimen);
    }

    /**
     * Fills one row from the mapped model; a null model leaves the row hidden, as initializeView
     * left it.
     */
    private void updateBeacon(final co.calveto.deoofindmythings.Model.Beacon beacon, View view) {
        if (beacon != null) {
            view.setVisibility(View.VISIBLE);

            TextView name = (TextView)view.findViewById(R.id.beacon_name);
            name.setText(beacon.Name);

            TextView distance = (TextView)view.findViewById(R.id.beacon_distance);
            distance.setText(beacon.Distance+"m");

            ImageView icon = (ImageView)view.findViewById(R.id.beacon_icon);
            icon.setImageResource(beacon.IconId);
            // Width and height both come from the distance class's dimension, truncated to whole
            // pixels; requestLayout makes the new size take effect.
            int size = (int)getDimension(beacon.DistanceType);
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            icon.requestLayout();

            view.setClickable(true);
            // A fresh listener replaces the previous one on each update, so a row always opens the
            // model it currently shows, captured through the final parameter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditBeaconActivity.class);
                    // Clicking the row opens EditBeaconActivity with the mapped beacon.
                    intent.putExtra(EditBeaconActivity.BEACON_EXTRA, beacon);
                    startActivity(intent);
                }
            });
        }
    }

    // Updating Klyp Beacon Array
    private void updateKlypBeacon(ArrayList<Beacon> beacons) {
        // countMiss is reset when a beacon is seen again, so only consecutive misses count.
        ArrayList<KlypBeacon> newArr = new ArrayList<>();

        for(KlypBeacon klypb: mKlypBeacon) {
            boolean isFound = false;

            for(Beacon b: beacons) {
                if (klypb.beacon.equals(b)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                klypb.countMiss = 0;
                newArr.add(klypb);
            } else {
                // Keep a missing beacon until it has been missed 10 times
                klypb.countMiss = klypb.countMiss + 1;
                // Example: a beacon absent for nine updates in a row has countMiss 9 and is still
                // kept; the tenth miss makes it 10 and it is dropped.
                if (klypb.countMiss < 10) {
                    newArr.add(klypb);
                }
            }
        }

        // Built as a new list rather than edited in place, since the loop above iterates
        // mKlypBeacon.
        mKlypBeacon = newArr;
    }

    private void setFilteredKlypBeacons(ArrayList<Beacon> beacons) {
        for(Beacon b : beacons) {
            // Only beacons whose first identifier equals the configured string, ignoring case, are
            // stored; the rest still pass to updateKlypBeacon but never match a stored entry.
            if (b.getId1().toString().equalsIgnoreCase(getString(R.string.beacon_identifier))) {
                addKlypBeacon(b);
            }
        }
        // Beacons just added are in this same list, so they come out of updateKlypBeacon with
        // countMiss 0.
        updateKlypBeacon(beacons);
    }

    /**
     * Example: with 12 stored beacons, rows 1 to 9 show the first nine and the last three stay
     * stored but unseen; with 3 stored, rows 4 to 9 stay hidden.
     */
    private void UpdateList(ArrayList<Beacon> beacons) {
        initializeView();

        setFilteredKlypBeacons(beacons);

        if (mKlypBeacon.size() > 0) {
            for (int i = 0; i < mKlypBeacon.size(); i++) {
                if (i < mListBeacons.size()) {
                    updateBeacon(DataMapper.GetBeacon(getActivity().getApplication(), mKlypBeacon.get(i).beacon), mListBeacons.get(i));
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void didRangeBeaconsInRegion(final Collection<Beacon> collection, Region region) {
        Log.d("Testing123", "didRangeBeaconsInRegion: " + collection.size());
        try {
            // Empty results are skipped, so a ranging cycle with nothing in range adds no miss;
            // only didExitRegion feeds an empty list.
            if (collection.size() > 0) {
                // Ranging results arrive off the UI thread, and UpdateList touches views, so the
                // work is posted to it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UpdateList((ArrayList) collection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void didEnterRegion(Region region) {}

    @Override
    public void didExitRegion(Region region) {
        // A fragment that is no longer attached has no rows to update.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list gives every stored beacon one miss and redraws the rows; it does
                // not clear them at once.
                UpdateList(new ArrayList<Beacon>());
            }
        });
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        // Raw Y grows downward, so a start below the end point is an upward swipe, which leaves
        // the home page and starts scanning; a downward swipe returns home and stops it.
        if (motionEvent.getRawY() > motionEvent2.getRawY()) {
            if(isScreenHome()) {
                setScreenHome(false);
                return true;
            }
        } else if (motionEvent.getRawY() < motionEvent2.getRawY()) {
            if(!isScreenHome()) {
                setScreenHome(true);
                return true;
            }
        }

        // Equal Y, or a swipe toward the page already shown, is not consumed.
        return false;
    }

    public boolean isScreenHome() {
        // The home page is the animator's first child.
        return mMainViewAnimator.getChildAt(0) == mMainViewAnimator.getCurrentView();
    }

    public void setScreenHome(boolean isScreenHome) {

        // Scanning follows the page: leaving home starts ranging and monitoring, returning home
        // stops both, and mScanStatus records the choice for focusFragment.
        mScanStatus = !isScreenHome;
        setRangingStatus(mScanStatus);
        setMonitoringStatus(mScanStatus);

        if (isScreenHome) {
            mMainViewAnimator.setInAnimation(getActivity(), R.anim.slide_prev_in);
            mMainViewAnimator.setOutAnimation(getActivity(), R.anim.slide_prev_out);
            mMainViewAnimator.showPrevious();
        } else {
            mMainViewAnimator.setInAnimation(getActivity(), R.anim.slide_next_in);
            mMainViewAnimator.setOutAnimation(getActivity(), R.anim.slide_next_out);
            mMainViewAnimator.showNext();
        }
    }
}
