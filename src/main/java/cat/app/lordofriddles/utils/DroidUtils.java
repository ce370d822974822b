/*
 * Shrinks a button's compound drawables so each fits within a fraction of the button's size. A
 * drawable is never enlarged, and a shrunk one stays centred within its intrinsic box.
 */
package cat.app.lordofriddles.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public final class DroidUtils
{
    public static void scaleButtonDrawables(Button button, double scale)
    {
        Drawable[] drawables = button.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++)
        {
            Drawable drawable = drawables[i];
            if (drawable != null)
            {
                // Left, Top, Right, Bottom => 0, 1, 2, 3
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Drawables that report no intrinsic size are skipped.
                if (height > 0 && width > 0)
                {
                    float target;
                    float original;

                    // Side drawables follow the button height, top and bottom ones its width
                    if (i != 0 && i != 2)
                    {
                        // Before layout getWidth and getHeight return 0, which makes the ratio 0
                        // and collapses the drawable to zero size.
                        target = (float) (button.getWidth() * scale);
                        original = width;
                    }
                    else
                    {
                        target = (float) (button.getHeight() * scale);
                        original = height;
                    }
                    // Example: button height 100, scale 0.5, left drawable 80 by 80, gives target
                    // 50 and ratio 0.625. The drawable is scaled to 50 by 50, and left and top
                    // move by 15. A ratio of 1 or more leaves it untouched.
                    float ratio = target / original;
                    if (ratio < 1.0)
                    {
                        Rect bounds = drawable.getBounds();
                        int scaledWidth = (int) (width * ratio);
                        int scaledHeight = (int) (height * ratio);
                        bounds.left += (int) ((width - scaledWidth) * 0.5);
                        bounds.top += (int) ((height - scaledHeight) * 0.5);
                        bounds.right = bounds.left + scaledWidth;
                        bounds.bottom = bounds.top + scaledHeight;
                        drawable.setBounds(bounds);
                    }
                }
            }
        }
    }
}
