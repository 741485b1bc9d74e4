/*
 * Static helpers that set or animate padding, margins and height on views, and that map a distance
 * category to a dimension resource. The margin and height helpers cast the view's layout params to
 * a fixed type, so each works only for a view inside the matching parent layout.
 */
package co.calveto.deoofindmythings.Utility;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import co.calveto.deoofindmythings.Enum.DistanceType;
import co.calveto.deoofindmythings.R;

/**
 * UI helper, mostly for transformations methods
 */
public class UIHelper {

    public static void animatePadding(final View view, final int toPadding) {
        new Animator(view, toPadding).StartPadding();
    }

    public static void animateMargin(final View view, final int toMargin) {
        new Animator(view, toMargin).StartMargin();
    }

    public static void setPadding(View view, int left, int top, int right, int bottom){
        view.setPadding(left, top, right, bottom);
    }

    public static void setRelativePadding(View view, int left, int top, int right, int bottom){
        // Adds the offsets to the current padding. Calling setRelativePaddingReverse with the same
        // values restores it: a top of 8 plus 4 becomes 12, then goes back to 8.
        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top, view.getPaddingRight() + right, view.getPaddingBottom() + bottom);
    }

    public static void setRelativePaddingReverse(View view, int left, int top, int right, int bottom){
        view.setPadding(view.getPaddingLeft() - left, view.getPaddingTop() - top, view.getPaddingRight() - right, view.getPaddingBottom() - bottom);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom){
        // Needs a LinearLayout parent, unlike the relative-margin and height helpers below, which
        // need a FrameLayout parent.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)view.getLayoutParams();
        layout.leftMargin = left;
        layout.topMargin = top;
        layout.rightMargin = right;
        layout.bottomMargin = bottom;
        view.setLayoutParams(layout);
    }

    public static void setRelativeMargin(View view, int left, int top, int right, int bottom){
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)view.getLayoutParams();
        layout.leftMargin += left;
        layout.topMargin += top;
        layout.rightMargin += right;
        layout.bottomMargin += bottom;
        view.setLayoutParams(layout);
    }

    public static void setHeight(View view, int height){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static float getDimension(Context context, DistanceType distanceType){
        // The very-far default also covers VERY_FAR itself and a null distance type.
        int id = R.dimen.beacon_very_far;
        if(distanceType == DistanceType.VERY_CLOSE)
            id = R.dimen.beacon_very_close;
        else if(distanceType == DistanceType.CLOSE)
            id = R.dimen.beacon_close;
        else if(distanceType == DistanceType.NEAR)
            id = R.dimen.beacon_near;
        else if(distanceType == DistanceType.FAR)
            id = R.dimen.beacon_far;
        // getDimension returns the resource value converted to pixels for the current screen
        // density.
        return context.getResources().getDimension(id);
    }
}
