/*
 * Button that sets a typeface loaded from assets, picked by its font attribute or, when that is
 * absent, by its bold flag.
 */
package co.bribetor.mobilecommonlib.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import co.bribetor.mobilecommonlib.R;

public class KlypButton extends Button {

    public KlypButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the default typeface stays; the asset font is applied only
        // at run time.
        if (!isInEditMode()) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KlypButton, 0, 0);
            boolean isBold = false;
            String font = "";

            try {
                isBold = a.getBoolean(R.styleable.KlypButton_isBold, false);
                font = a.getString(R.styleable.KlypButton_font);

            } finally {
                // Recycled in finally so the styled attributes are released even if reading one
                // throws.
                a.recycle();
            }

            // A missing or empty font attribute falls back to the bold or the regular asset.
            if (font == null || font.isEmpty()) {
                if (isBold)
                    font = "fonts/Roboto-Bold.ttf";
                else
                    font = "fonts/Roboto-Regular.ttf";
            }

            Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
            setTypeface(tf);
        }
    }
}
