/*
 * Lays out a GridView in its constructor. It fits as many 90 dp columns with 10 dp gaps as the
 * width allows, capped at max, and centres the grid by splitting the leftover width into equal
 * side padding.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.graphics.Rect;
import android.widget.GridView;

public class GridViewAdapter {
    int width_;
    int height_;
    float density_;
    Context context;
    GridView grid_;
    public GridViewAdapter(Context context, int width, int height, float density, GridView grid, int max)
    {
        this.context = context;
        width_ = width;
        height_ = height;
        density_ = density;
        grid_ = grid;
        Rect r = new Rect();
        grid_.getSelector().getPadding(r);

        int sWidth = r.left + r.right;
        int cWidth = (int)Math.floor(90 * density_);
        int spacing = (int)Math.floor(10 * density_);
        // One spacing is added because n columns need only n minus 1 gaps. Example: width 1080,
        // density 3, no selector padding: cWidth 270, spacing 30, floor(1110 / 300) gives 3
        // columns.
        int columns = (int)Math.floor((width_ - sWidth + spacing) * 1.0f / (cWidth + spacing));
        int totalSpacing;
        int neededWidth;

        if (columns > max)
        {
            // If too wide, create the grid as wide as required
            columns = max;
            totalSpacing = (max - 1) * spacing;
            neededWidth = sWidth + cWidth * max + totalSpacing;
        }
        else
        {
            totalSpacing = (columns - 1) * spacing;
            neededWidth = sWidth + cWidth * columns + totalSpacing;
        }

        // Continuing the example: needed width 810 plus 60 is 870, leaving 210, so each side gets
        // 105. An odd remainder loses one pixel to integer division.
        int remaining = width_-neededWidth;

        grid.setNumColumns(columns);
        grid.setColumnWidth(cWidth);

        grid.setVerticalSpacing(spacing);
        grid.setHorizontalSpacing(spacing);
        grid.setPadding(remaining / 2, spacing, remaining / 2, spacing);
    }
}
