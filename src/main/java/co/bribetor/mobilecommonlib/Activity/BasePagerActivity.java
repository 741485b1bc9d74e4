/*
 * Builds a paging screen whose spinner and swipe pager show the same titles from one string-array
 * resource and stay in step. Swiping to a page selects the matching spinner entry, and choosing a
 * spinner entry moves the pager. onCreate first lets the base class inflate the pager layout and
 * set up the toolbar, then wires the spinner, the adapter and both listeners to this activity.
 * Subclasses supply the array id and override getFragmentItem to give each page its content.
 */
package co.bribetor.mobilecommonlib.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import co.bribetor.mobilecommonlib.Adapter.ScreenSlidePagerAdapter;
import co.bribetor.mobilecommonlib.R;

/**
 * Use this class to support automatically, a swipe view pager
 */
public abstract class BasePagerActivity extends BaseActivity implements
        ScreenSlidePagerAdapter.PagerListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemSelectedListener{

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private Spinner mSpinner;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_base_pager;
    }

    /**
     * Id of the spinner layout
     * @return id resource
     */
    protected int getSpinnerLayoutId(){
        return R.layout.item_spinner;
    }

    /**
     * Spinner media currently selected
     * @param position position to set
     */
    protected void setSpinnerPosition(int position){
        // Valid only after onCreate has assigned the spinner; called earlier, this throws a
        // NullPointerException.
        mSpinner.setSelection(position);
    }

    /**
     * Spinner media currently selected position
     */
    protected int getSpinnerPosition(){
        return mSpinner.getSelectedItemPosition();
    }

    /**
     * Id title resource id to use as a tab/spinner
     * @return resource id
     */
    abstract public int getSpinnerArrayId();

    @Override
    protected int getBackgroundResourceId() {
        // Zero clears the background, because the base onCreate passes this value to
        // setBackgroundResource on the main layout.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mSpinner = (Spinner)findViewById(R.id.spinner_menu);
        // Each array entry becomes one spinner row, drawn with the layout from getSpinnerLayoutId.
        mSpinner.setAdapter(ArrayAdapter.createFromResource(this, getSpinnerArrayId(), getSpinnerLayoutId()));
        mSpinner.setOnItemSelectedListener(this);


        mPager = (ViewPager) findViewById(R.id.pager);
        // The same array id sets the page count, so page positions line up with spinner positions.
        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), getSpinnerArrayId(), this);

        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSpinnerPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Fragment getFragmentItem(int position) {
        // The default page is an empty fragment; override this to return real content for each
        // position.
        return new Fragment();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mPager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
