package com.veldenor.wangyi.education.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spreads spacing so every column gets the same total inset and equal width.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int spacing;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing,
                                     boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
							   RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount; // item column

		if (includeEdge) {
			// With edge spacing, the insets of each column sum to spacing + spacing/spanCount. For
			// example, span 3 and spacing 30 give left/right of 30/10, 20/20 and 10/30. Integer
			// division truncates.
			outRect.left = spacing - column * spacing / spanCount; // spacing -
			// column *
			// ((1f /
			// spanCount) *
			// spacing)
			outRect.right = (column + 1) * spacing / spanCount; // (column + 1) *
			// ((1f / spanCount)
			// * spacing)

			if (position < spanCount) { // top edge
				// Only the first row gets top spacing; later rows are spaced by the bottom of the
				// row above.
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else {
			// Without edges, span 3 and spacing 30 give left/right of 0/20, 10/10 and 20/0, so the
			// outer edges stay flush.
			outRect.left = column * spacing / spanCount; // column * ((1f /
			// spanCount) * spacing)
			outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing
			// -
			// (column
			// + 1) *
			// ((1f /
			// spanCount)
			// * spacing)
			if (position >= spanCount) {
				outRect.top = spacing; // item top
			}
		}
	}
}
