package co.bribetor.mobilecommonlib.Activity;

import co.bribetor.mobilecommonlib.R;

/**
 * Use this class to support automatically, a swipe view pager and dark colors
 */
abstract public class BasePagerActivityDark extends BasePagerActivity {

    /**
     * Dark pager variant: back icon, spinner item layout, toolbar color and logo all switch to
     * their dark resources.
     */
    @Override
    protected int getBackIcon(){
        return R.drawable.ic_icon_arrow_back_dark;
    }

    @Override
    protected int getSpinnerLayoutId(){
        return R.layout.item_spinner_dark;
    }

    @Override
    protected int getToolbarColorId(){
        return R.color.klyp;
    }

    @Override
    protected int getImageLogoId(){
        return R.drawable.logo_dark;
    }
}
