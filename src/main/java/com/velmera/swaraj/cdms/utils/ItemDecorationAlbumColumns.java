/*
 * Computes per-item spacing for a RecyclerView grid of mGridSize columns: every row after the
 * first gets a top gap equal to the spacing value, and the left and right insets are chosen from
 * the item's column so that the insets of neighbouring columns add up to the spacing value.
 */
package com.velmera.swaraj.cdms.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private int mSizeGridSpacingPx;
    private int mGridSize;

    /**
     * Carries state from the previous call; the offsets are derived from the adapter position
     * alone.
     */
    private boolean mNeedLeftSpacing = false;

    /**
     * mGridSize must be at least 1, since it is used as a divisor and modulus.
     */
    public ItemDecorationAlbumColumns(int mGridSpacingPx, int mGridSize) {
        this.mSizeGridSpacingPx = mGridSpacingPx;
        this.mGridSize = mGridSize;
    }

    public static ItemDecorationAlbumColumns createObject(int mGridSpacingPx, int mGridSize) {
        return new ItemDecorationAlbumColumns(mGridSpacingPx, mGridSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // show layout start offset
        int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
        int padding = parent.getWidth() / mGridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        // Branches are tested in order, so with one column every item takes this first-column
        // branch, and with two columns the second column takes the last-column branch. In the
        // 3-column example the columns get left/right insets of 0/7, 3/3 and 7/0, so neighbouring
        // insets add to 10.
        if (itemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = padding;
        } else if (itemPosition % mGridSize == 1) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - padding;
            if ((itemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.right = padding - outRect.left;
            }
        } else if ((itemPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = (itemPosition % mGridSize) * (mSizeGridSpacingPx - padding);
            outRect.right = mSizeGridSpacingPx - padding;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = (itemPosition % mGridSize) * (mSizeGridSpacingPx - padding);
            outRect.right = padding - outRect.left;
        }
        outRect.bottom = 0;
    }
}
