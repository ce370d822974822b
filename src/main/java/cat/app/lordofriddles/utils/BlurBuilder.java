/*
 * Makes a blurred bitmap, either of a view or of a given image. It shrinks the source to 40
 * percent and runs the RenderScript intrinsic blur on it. The smaller blurred copy is returned.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {

    /**
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 7.5f;
    private static final float BITMAP_SCALE = 0.4f;


    public static Bitmap blur(View view) {
        Bitmap bitmap = getScreenshot(view);
        return blur(view.getContext(), bitmap);
    }

    public static Bitmap blur(Context ctx, Bitmap image) {

        // Example: a 1080 by 1920 source becomes 432 by 768, so the blur works on far fewer
        // pixels.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // The output is a same-size copy of the input, to receive the blurred pixels; U8_4 matches
        // their four bytes each.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // copyTo moves the result back into the bitmap before the RenderScript context is
        // destroyed.
        tmpOut.copyTo(outputBitmap);
        rs.destroy();

        return outputBitmap;
    }

    private static Bitmap getScreenshot(View v) {

        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

}
