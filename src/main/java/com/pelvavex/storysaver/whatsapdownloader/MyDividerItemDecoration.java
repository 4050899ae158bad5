/*
 * Reserves room under every row in getItemOffsets and paints the divider into that room in onDraw,
 * so both rely on the same intrinsic height; insets are converted from dp once, in the
 * constructor.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under each row of a vertical list, inset at the left and the
 * right by the given dp.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int leftInset, rightInset;

    public MyDividerItemDecoration(Context context, int orientation, int leftInsetDp, int rightInsetDp) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        // dp become pixels by the display density, rounded: 16 dp at xhdpi, density 2, gives 32
        // px.
        leftInset = Math.round(leftInsetDp * density);
        rightInset = Math.round(rightInsetDp * density);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the bottom margin, which is exactly where the space
            // reserved by getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom grows, so the last row also gets a divider and no row overlaps one.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }
}
