package co.bribetor.mobilecommonlib;

import co.bribetor.mobilecommonlib.Activity.BaseUpdateActivity;

/** The README's example: an app's activity on the common library, with the update check. */
public class ExampleActivity extends BaseUpdateActivity {

    @Override
    protected String getVersionName() {
        return "1.0";
    }

    @Override
    protected int getUpdateIcon() {
        return R.drawable.logo;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.background_home;
    }
}
