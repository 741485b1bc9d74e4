/*
 * Drives a two-state beacon search screen: a fling up hides the intro, enlarges the beacon panel
 * and starts scanning, while a fling down or setScreenHome restores the home layout and stops
 * scanning. A single global-layout pass measures the views and computes the paddings, margins and
 * heights that both states animate to. Ranging results arrive in onUpdateList, are filtered by the
 * configured identifier, merged by Bluetooth address, aged out after ten missed updates, sorted
 * with BeaconDistanceComparer and shown in nine fixed item slots. The BeaconController is bound in
 * onCreate, put in background mode between onPause and onResume, and unbound in onDestroy.
 */
package co.calveto.deoofindmythings.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calveto.deoofindmythings.Activity.EditBeaconActivity;
import co.calveto.deoofindmythings.Comparer.BeaconDistanceComparer;
import co.calveto.deoofindmythings.Controller.BeaconController;
import co.calveto.deoofindmythings.Controller.BeaconMonitorNotifier;
import co.calveto.deoofindmythings.Controller.BeaconRangeNotifier;
import co.calveto.deoofindmythings.Listener.BeaconListener;
import co.calveto.deoofindmythings.Model.KlypBeacon;
import co.calveto.deoofindmythings.R;
import co.calveto.deoofindmythings.Utility.DataMapper;
import co.calveto.deoofindmythings.Utility.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;

public class BeaconFinalFragment extends Fragment implements BeaconConsumer, BeaconListener {

    /**
     * Raw pixel offset subtracted from the active panel margin; it is not scaled by screen
     * density.
     */
    private static final int PADDING = 382;

    private OnFragmentInteractionListener mListener;

    /**
     * Stays null until the first layout pass, so the first layoutChange(DEFAULT) always applies.
     */
    private FRAGMENT_STATUS mLastStatus;
    private GestureDetectorCompat mDetector;
    /**
     * True after a fling up has activated the search; the touch release uses it to pick the state
     * to snap back to.
     */
    private boolean mBeaconDetect;
    private BeaconController mBeaconController;

    /**
     * The fields below are pixel values measured once in onGlobalLayout and are zero until then.
     */
    private int mLayoutIntroPadding;
    private int mLayoutIntroPaddingActive;
    private int mLayoutBeaconInitial;
    private int mLayoutBeaconPaddingExtra;
    private int mLayoutBeaconPaddingActive;
    private int mLayoutBeaconPadding;

    private View mLayoutIntro;
    private View mLayoutBeacon;
    private View mButtonHelp;
    private View mButtonHome;

    /**
     * Mirrors the scan state last set by layoutChange; focusFragment only touches scanning while
     * this is true.
     */
    private boolean mScanStatus;

    /**
     * Recently seen beacons, one entry per Bluetooth address; it is read and changed only inside
     * the runOnUiThread block of onUpdateList.
     */
    private ArrayList<KlypBeacon> mFinalListBeacons = new ArrayList<>();
    /**
     * The nine item slots; slot i shows entry i of mFinalListBeacons after sorting.
     */
    private List<View> mListBeaconsView;

    public BeaconFinalFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup Initial Detect Status
        mBeaconDetect = false;

        // Setup Gesture Detector
        MyGestureListener gestureListener = new MyGestureListener();
        mDetector = new GestureDetectorCompat(this.getActivity(), gestureListener);

        // Setup Beacon Controller
        mBeaconController = new BeaconController(this.getActivity(), this);
        // Bound once per fragment instance and paired with unbind in onDestroy, so the binding
        // outlives view recreation; onBeaconServiceConnect installs the notifiers once the service
        // is connected.
        mBeaconController.bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test, container, false);

        // Initialize Layout
        mLayoutIntro = view.findViewById(R.id.layout_intro);
        mLayoutBeacon = view.findViewById(R.id.layout_beacon);

        mButtonHelp = view.findViewById(R.id.button_help);
        mButtonHome = view.findViewById(R.id.button_home);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Measure the layout once it has been laid out
        final ViewTreeObserver observer = view.getViewTreeObserver();

        try
        {
            // View sizes read as zero before layout, so all measurement waits for the first global
            // layout.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    mLayoutIntroPadding = mLayoutIntro.getPaddingTop();

                    final View imageBeacon = view.findViewById(R.id.image_beacon);

                    mLayoutBeaconInitial = mLayoutBeacon.getHeight();
                    // Top margin that centres the panel: a 1920-pixel view with a 600-pixel panel
                    // gives (1920 - 600) / 2 = 660.
                    mLayoutBeaconPadding = (view.getHeight() - mLayoutBeacon.getHeight()) / 2;
                    // Free height that the active state adds to the panel, so with the numbers
                    // above the panel grows from 600 to 600 + 1320 = 1920.
                    mLayoutBeaconPaddingExtra = view.getHeight() - mLayoutBeacon.getHeight();
                    // Active top margin: with the same numbers and a 200-pixel beacon image, 1920
                    // - 300 - 200 - 382 = 1038.
                    mLayoutBeaconPaddingActive = view.getHeight() - (mLayoutBeacon.getHeight() / 2) - imageBeacon.getHeight() - PADDING;

                    View titleLayout = view.findViewById(R.id.layout_title);
                    View spaceLayout = view.findViewById(R.id.layout_space);

                    LinearLayout.LayoutParams spaceLp = (LinearLayout.LayoutParams) spaceLayout.getLayoutParams();
                    // The spacer takes whatever height remains after the title, the help button
                    // and 1.5 times the intro padding; for example, 1920 - 150 - 120 - 60 = 1590
                    // with a 40-pixel padding.
                    spaceLp.height = view.getHeight() - titleLayout.getHeight() - mButtonHelp.getHeight() - (int)(mLayoutIntroPadding * 1.5);

                    spaceLayout.setLayoutParams(spaceLp);

                    // A negative top padding equal to the title, button and spacer heights, which
                    // pushes the whole intro above the top edge in the active state.
                    mLayoutIntroPaddingActive = 0 - titleLayout.getHeight() - mButtonHelp.getHeight() - spaceLp.height;

                    // Applies the home state once the values exist; mLastStatus is still null
                    // here, so this call is never skipped.
                    layoutChange(FRAGMENT_STATUS.DEFAULT);

                    // Removed after the first pass so that later layouts, including the height
                    // changes made by layoutChange, neither recompute the values nor reset the
                    // state.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every event goes to the gesture detector first; returning true keeps the following move
        // and up events coming to this view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mDetector.onTouchEvent(event);

                int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    // On release the screen snaps to the state chosen by the last fling, replacing
                    // any partial drag from onScroll; because onDown set CLICKED, this call always
                    // differs from mLastStatus and reapplies the full layout.
                    case (MotionEvent.ACTION_UP):

                        if (!mBeaconDetect)
                            layoutChange(FRAGMENT_STATUS.DEFAULT);
                        else
                            layoutChange(FRAGMENT_STATUS.ACTIVE);

                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        mButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLaunchHelp();
            }
        });

        mButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGoHome();
            }
        });

        // Builds the slot list that initializeView, and later onUpdateList, iterate; all slots
        // start hidden until results arrive.
        initializeList(view);

        initializeView();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try {
            // The host must implement the callbacks; the cast fails at attach time with a message
            // naming the activity, rather than later on a button click.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // While paused, the controller is switched to background mode instead of being unbound;
        // onResume switches it back.
        mBeaconController.setBackground(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mBeaconController.setBackground(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the bind in onCreate.
        mBeaconController.unbind();
    }

    @Override
    public void onBeaconServiceConnect() {
        // Runs once the beacon service is connected; both notifiers receive this fragment as their
        // listener.
        mBeaconController.setRangeNotifier(new BeaconRangeNotifier(getActivity().getApplication(), this));
        mBeaconController.setMonitorNotifer(new BeaconMonitorNotifier(this));
    }

    /**
     * The BeaconConsumer methods below hand the application context and service binding over to
     * the host activity.
     */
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

    /************************************************************************************/
    // Custom Methods

    private void addKlypBeacon(Beacon b)
    {
        // Matches by Bluetooth address, ignoring case: a known beacon takes the fresh reading and
        // has its miss count reset, and an unknown one is appended.
        boolean isNewEntry = true;

        for (KlypBeacon kb : mFinalListBeacons)
        {
            if (kb.beacon.getBluetoothAddress().equalsIgnoreCase(b.getBluetoothAddress()))
            {
                isNewEntry = false;

                kb.beacon = b;
                kb.countMiss = 0;

                break;
            }
        }

        if (isNewEntry)
        {
            mFinalListBeacons.add(new KlypBeacon(b));
        }
    }

    private void updateKlypBeacon()
    {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each loop would raise.
        Iterator<KlypBeacon> itr = mFinalListBeacons.iterator();

        while (itr.hasNext())
        {
            KlypBeacon kb = itr.next();

            // Every entry ages once per update, including those just seen: a beacon seen at update
            // k has a count of 1, and if it is missed at k+1 through k+10 the count reaches 11 and
            // the entry is dropped.
            kb.countMiss++;

            if (kb.countMiss > 10)
            {
                itr.remove();
            }
        }

        // Sorting after pruning makes the slot order follow the comparator.
        Collections.sort(mFinalListBeacons, new BeaconDistanceComparer());
    }

    @Override
    public void onUpdateList(final ArrayList<Beacon> beacons)
    {
        // The merge and all view changes run on the UI thread, which is the only thread allowed to
        // touch views and the only one that changes the list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (Beacon b: beacons)
                {
                    // Only beacons whose first id equals the configured identifier string,
                    // ignoring case, are kept.
                    if (b.getId1().toString().equalsIgnoreCase(getString(R.string.beacon_identifier))) {

                        addKlypBeacon(b);
                    }
                }

                // Called once per update after the merge, so the ageing in updateKlypBeacon counts
                // updates, not individual readings.
                updateKlypBeacon();

                for (int i=0; i< mListBeaconsView.size(); i++)
                {
                    View item = mListBeaconsView.get(i);

                    if (i < mFinalListBeacons.size())
                    {
                        // When DataMapper returns null, updateBeacon does nothing and the slot
                        // keeps its previous content and visibility.
                        updateBeacon(DataMapper.GetBeacon(getActivity().getApplication(), mFinalListBeacons.get(i).beacon), item);
                    }
                    else
                    {
                        // Slots beyond the number of tracked beacons are hidden.
                        hideView(item);
                    }
                }
            }
        });
    }

    /**
     * Only acts while the active state has scanning on: window false pauses scanning and window
     * true resumes it. mScanStatus itself is left unchanged, so the active state is remembered
     * across the pause.
     */
    public void focusFragment(boolean window)
    {
        boolean active = mScanStatus;

        if (window)
        {
            active = mScanStatus;
        }
        else
        {
            active = false;
        }

        if (mScanStatus)
        {
            mBeaconController.setScanStatus(active);
        }
    }

    public boolean isScreenHome()
    {
        return mLastStatus == FRAGMENT_STATUS.DEFAULT;
    }

    /**
     * Only true has an effect; going home also clears the fling state, so the next release snaps
     * back to home as well.
     */
    public void setScreenHome(boolean value)
    {
        // False is ignored; leaving home only happens through gestures. Going home clears the
        // fling state, so the next release snaps to home too.
        if (value)
        {
            layoutChange(FRAGMENT_STATUS.DEFAULT);
            mBeaconDetect = false;
        }
    }

    /**
     * Does nothing when the status is unchanged, so repeated releases don't restart the
     * animations. CLICKED has no case and only records the status, which keeps the next DEFAULT or
     * ACTIVE call from being skipped.
     */
    private void layoutChange(FRAGMENT_STATUS status)
    {
        if (mLastStatus != status)
        {
            mLastStatus = status;

            switch (status)
            {
                case DEFAULT:

                    // The height is reset first, then the intro padding and the panel margin
                    // animate back to their measured home values.
                    UIHelper.setHeight(mLayoutBeacon, mLayoutBeaconInitial);
                    UIHelper.animatePadding(mLayoutIntro, mLayoutIntroPadding);
                    UIHelper.animateMargin(mLayoutBeacon, mLayoutBeaconPadding);

                    mBeaconController.setScanStatus(false);
                    mScanStatus = false;

                    break;
                case ACTIVE:

                    UIHelper.animatePadding(mLayoutIntro, mLayoutIntroPaddingActive);

                    UIHelper.animateMargin(mLayoutBeacon, mLayoutBeaconPaddingActive);
                    // The panel grows by the free height measured in onGlobalLayout.
                    UIHelper.setHeight(mLayoutBeacon, mLayoutBeaconInitial + mLayoutBeaconPaddingExtra);

                    mBeaconController.setScanStatus(true);
                    mScanStatus = true;

                    break;
            }
        }
    }

    /**
     * Fills one slot from the app model with the name, the distance suffixed with "m", and the
     * icon sized by distance band, and makes a click open EditBeaconActivity with the beacon as an
     * extra.
     */
    private void updateBeacon(final co.calveto.deoofindmythings.Model.Beacon beacon, View beaconItem)
    {
        if (beacon != null)
        {
            beaconItem.setVisibility(View.VISIBLE);

            ((TextView) beaconItem.findViewById(R.id.beacon_name)).setText(beacon.Name);
            ((TextView) beaconItem.findViewById(R.id.beacon_distance)).setText(beacon.Distance + "m");

            ImageView imageView = (ImageView) beaconItem.findViewById(R.id.beacon_icon);
            imageView.setImageResource(beacon.IconId);

            // The icon size is a dimension looked up from the distance band; width and height are
            // set to the same value, and requestLayout applies them.
            int size = (int) UIHelper.getDimension(getActivity(), beacon.DistanceType);
            imageView.getLayoutParams().width = size;
            imageView.getLayoutParams().height = size;
            imageView.requestLayout();

            beaconItem.setClickable(true);

            // Each update replaces the listener, so a click always sends the most recent beacon
            // object for this slot.
            beaconItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent editBeaconIntent = new Intent(getActivity(), EditBeaconActivity.class);
                    editBeaconIntent.putExtra(EditBeaconActivity.BEACON_EXTRA, beacon);
                    startActivity(editBeaconIntent);
                }
            });
        }
    }

    /************************************************************************************/
    // Private class

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements GestureDetector.OnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            // Screen y grows downward, so a start point lower than the end point means a fling up;
            // a fling up only acts from home, and a fling down only acts from the active state.
            if (event1.getY() > event2.getY() && !mBeaconDetect) {
                layoutChange(FRAGMENT_STATUS.ACTIVE);
                mBeaconDetect = true;
            }
            else if (event1.getY() < event2.getY() && mBeaconDetect) {
                layoutChange(FRAGMENT_STATUS.DEFAULT);
                mBeaconDetect = false;
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Recording CLICKED guarantees the release handler's layoutChange is never skipped;
            // the return value is unused because the touch listener ignores the detector's result.
            layoutChange(FRAGMENT_STATUS.CLICKED);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Follows the finger during a drag by shifting the intro padding by twice the scroll
            // step and the panel margin by the step itself; the release handler then snaps to a
            // full state.
            UIHelper.setRelativePaddingReverse(mLayoutIntro, 0, (int)(distanceY * 2), 0, 0);
            UIHelper.setRelativeMargin(mLayoutBeacon, 0, (int)distanceY, 0, 0);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {}
    }

    /**
     * CLICKED is a transient status that lasts from touch down to release.
     */
    private enum FRAGMENT_STATUS
    {
        DEFAULT,
        CLICKED,
        ACTIVE
    }

    /**
     * Slots in display order; the nine entries cap how many beacons are shown.
     */
    private void initializeList(View view)
    {
        mListBeaconsView = new ArrayList<>();

        mListBeaconsView.add(view.findViewById(R.id.item_beacon_1));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_2));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_3));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_4));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_5));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_6));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_7));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_8));
        mListBeaconsView.add(view.findViewById(R.id.item_beacon_9));
    }

    private void initializeView()
    {
        for (View item: mListBeaconsView)
        {
            hideView(item);
        }
    }

    /**
     * Slots 1, 4 and 7 become INVISIBLE and keep their space, while every other slot becomes GONE
     * and collapses.
     */
    private void hideView(View item)
    {
        switch (item.getId())
        {
            case R.id.item_beacon_1:
            case R.id.item_beacon_4:
            case R.id.item_beacon_7:

                item.setVisibility(View.INVISIBLE);

                break;
            default:

                item.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Called from the help and home buttons through the activity stored in onAttach.
         */
        void onLaunchHelp();
        void onGoHome();
    }
}
