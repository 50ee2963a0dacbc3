/*
 * Gives every item the same inset on all four sides, half the requested gap each.
 */
package com.garvalio.piano.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	public ItemSpacingDecoration(Context context, float dp) {
		// 8 dp at density 2.0 gives 16 px, so 8 px per side and 16 px between neighbours.
		halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
