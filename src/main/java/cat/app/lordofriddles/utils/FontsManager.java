/*
 * Loads typefaces from font files in the assets folder and exposes them. getInstance returns null
 * until init has run, then the object whose init ran last.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontsManager {
    Typeface tfText;
    Typeface tfButton;
    Typeface tfLatoRegular;
    Typeface tfLatoBold;
    Typeface tfARB218;
    private static FontsManager mInstance = null;

    /**
     * createFromAsset throws a RuntimeException if a font file is missing.
     */
    public void init(Context ctx) {

        tfText = Typeface.createFromAsset(ctx.getAssets(), "fonts/grobold.ttf");
        tfButton = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Black.ttf");
        tfLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        tfLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");

        // The instance is published before the last typeface is loaded.
        mInstance = this;

        tfARB218 = Typeface.createFromAsset(ctx.getAssets(), "fonts/ARB218.ttf");


    }

    public static FontsManager getInstance() {
        return mInstance;
    }

    public Typeface getTextTypeface() {
        return tfText;
    }

    public Typeface getButtonTypeface() {
        return tfButton;
    }

    public Typeface getHelpButtonTypeface() {
        return tfARB218;
    }

}
