package com.velmera.swaraj.cdms.viewcomponents;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves leftSpace pixels left and rightSpace pixels right of every RecyclerView item, e.g. the
 * photos of a horizontal strip.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpace;
    private final int rightSpace;

    public HorizontalSpaceItemDecoration(int leftSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpace;
        outRect.right = rightSpace;
    }
}
