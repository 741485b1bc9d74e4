/*
 * Animates one view's top padding or top margin from its current value to the target given at
 * construction, over 200 milliseconds.
 */
package co.calveto.deoofindmythings.Utility;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Animator helper class
 */
public class Animator {

    private View mView;
    private int mToValue;

    public Animator(View view, int toValue) {
        mView = view;
        mToValue = toValue;
    }

    public void StartPadding(){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mView.getPaddingTop(), mToValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int paddingValue = (Integer)animation.getAnimatedValue();
                // Each frame sets the left, right and bottom padding to zero, so any existing side
                // padding is lost.
                mView.setPadding(0, paddingValue, 0, 0);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void StartMargin(){
        // The cast needs the view's parent to be a FrameLayout; any other layout params type
        // throws ClassCastException.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mView.getLayoutParams();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, mToValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (Integer)animation.getAnimatedValue();
                // The same params object is changed on every frame and set again, so the view
                // requests a new layout.
                mView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }


}
