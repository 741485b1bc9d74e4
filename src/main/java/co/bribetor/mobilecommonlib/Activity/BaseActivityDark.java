package co.bribetor.mobilecommonlib.Activity;

import co.bribetor.mobilecommonlib.R;

/**
 * Use this activity to change the theme of the app automatically
 */
public abstract class BaseActivityDark extends BaseActivity {

    @Override
    protected int getBackIcon(){
        return R.drawable.ic_icon_arrow_back_dark;
    }

    @Override
    protected int getToolbarColorId(){
        return R.color.klyp;
    }

    /**
     * Dark variant: swaps the back icon, toolbar color and logo. Each subclass still supplies its
     * own background.
     */
    @Override
    public int getImageLogoId(){
        return R.drawable.logo_dark;
    }
}
