/*
 * Shows the app catalogue in a vertical list under a header that shrinks as the list scrolls.
 * onCreateView inflates the layout and keeps the list, the header and the header's layout params.
 * onViewCreated builds the adapter, then waits for the first layout to measure the header before
 * padding the list and attaching the adapter. A scroll listener keeps a running offset and sets
 * the header height to the measured height minus that offset.
 */
package co.bribetor.mobilecommonlib.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import co.bribetor.mobilecommonlib.Adapter.KlypAppsAdapter;
import co.bribetor.mobilecommonlib.KlypApplication;
import co.bribetor.mobilecommonlib.R;

public class KlypAppsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mHeightHeader;
    private int mScrollPosition;
    private View mHeaderView;
    private ViewGroup.LayoutParams mHeaderLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_klyp_apps, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listApps);
        mHeaderView = view.findViewById(R.id.header_frame);
        // This one params object is edited and re-applied on every scroll instead of being fetched
        // again.
        mHeaderLayout = mHeaderView.getLayoutParams();

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KlypApplication klypApplication = (KlypApplication) getActivity().getApplication();


        mAdapter = new KlypAppsAdapter(getActivity(), klypApplication.GetDataKlypAppInfo().GetKlypAppInfoList());

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The header height is 0 before layout, so the padding and the adapter wait until the
        // first layout pass has measured it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so this runs once; API levels below Jelly Bean only
                // have the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Top padding equal to the header height starts the first row below the header.
                mRecyclerView.setPadding(0, mHeaderView.getHeight(), 0, 0);
                mRecyclerView.invalidate();
                mRecyclerView.setAdapter(mAdapter);

                mHeightHeader = mHeaderView.getHeight();
            }
        });

        // A view recreated from the back stack starts at the top again.
        mScrollPosition = 0;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The running sum of dy is the offset from the top; it is not saved, and it
                // restarts at 0 when the view is recreated.
                mScrollPosition = mScrollPosition + dy;
                // Example: a 200 px header scrolled 150 px leaves 50 px; scrolled 250 px gives
                // -50, clamped to 0 so the header collapses fully.
                int diff = mHeightHeader - mScrollPosition;
                if(diff < 0)
                {
                    diff = 0;
                }

                mHeaderLayout.height = diff;
                mHeaderView.setLayoutParams(mHeaderLayout);
            }
        });
    }
}
