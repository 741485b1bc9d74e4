/*
 * Pages a view pager: titles come from a string array resource, fragments from a caller-supplied
 * callback, and the array length fixes the page count.
 */
package co.bribetor.mobilecommonlib.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

    public interface PagerListener
    {
        public Fragment getFragmentItem(int position);
    }

    private PagerListener mListener;

    private String[] mPagerItems;

    public ScreenSlidePagerAdapter(Context context, FragmentManager fm, int arrayItemId, PagerListener listener) {
        super(fm);
        mPagerItems = context.getResources().getStringArray(arrayItemId);
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerItems[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The base adapter calls this only when it holds no fragment for the position yet, so the
        // callback should return a new one.
        return   mListener.getFragmentItem(position);
    }

    @Override
    public int getCount() {
        return mPagerItems.length;
    }
}
