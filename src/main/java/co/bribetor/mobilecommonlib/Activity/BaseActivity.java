package co.bribetor.mobilecommonlib.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import co.bribetor.mobilecommonlib.Fragment.KlypAppsFragment;
import co.bribetor.mobilecommonlib.R;

/**
* Base activity to support and handle the toolbar and general overall of the app, use this class if you want to support the only back button
 */
abstract public class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ImageView mImageLogo;

    /**
     * Get layout content
     * @return resource id
     */
    protected int getLayoutId(){
        return R.layout.activity_base;
    }

    /**
     * Back icon for the toolbar, change this icon to change the global icon
     * @return resource id icon
     */
    protected int getBackIcon(){
        return R.drawable.ic_icon_arrow_back;
    }

    /**
     * Toolbar color
     * @return resource id color
     */
    protected int getToolbarColorId(){
        return android.R.color.white;
    }

    /**
     * Logo id to show the logo
     * @return resource id
     */
    protected int getImageLogoId(){
        return R.drawable.logo;
    }

    /**
     * Layout element by default
     * @return resource id
     */
    abstract protected int getBackgroundResourceId();

    /**
     * When click on the Klyp logo, launch this method
     */
    protected void onLaunchKlypApp(){
        // Only replace the content when the apps fragment is not already shown
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if(fragment == null || fragment.getClass() != KlypAppsFragment.class){
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new KlypAppsFragment()).addToBackStack(null).commit();
        }
    }

    /**
     * Show, hide the toolbar
     * @param value visibility value
     */
    protected void setToolbarVisibility(int value){
        // Requires a toolbar in the layout. mToolbar is null when the layout has none.
        mToolbar.setVisibility(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The layout_main view is optional. A background id of 0, as BasePagerActivity returns,
        // leaves the view without a background.
        View v = findViewById(R.id.layout_main);
        if(v != null)
            v.setBackgroundResource(getBackgroundResourceId());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null){

            // getToolbarColorId must return a color resource id, not a color value.
            mToolbar.setBackgroundColor(getResources().getColor(getToolbarColorId()));
            mToolbar.setNavigationIcon(getBackIcon());

            mImageLogo = (ImageView)mToolbar.findViewById(R.id.imageLogo);
            if(mImageLogo != null){
                // A logo id of 0 leaves the logo untouched and without a click handler.
                int res = getImageLogoId();
                if(res != 0){
                    mImageLogo.setImageResource(res);
                    mImageLogo.setVisibility(View.VISIBLE);
                    mImageLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLaunchKlypApp();
                        }
                    });
                }
            }

            setSupportActionBar(mToolbar);
            // The up arrow starts hidden. The listener below shows it only while the fragment back
            // stack has entries.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The empty title keeps the default activity title out of the toolbar.
            setTitle("");

            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    boolean canGoBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
                    getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up is handled as Back, so it pops the fragment back stack first.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
