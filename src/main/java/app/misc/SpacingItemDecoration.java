/*
 * Gives every RecyclerView item a top and bottom offset of 4sp. The size is computed from the
 * first context's display metrics; the second context only goes to the divider superclass.
 */
package app.misc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends DividerItemDecoration {
   public final Context context;

   public SpacingItemDecoration(final Context context, final Context context2, final int orientation) {
      super(context2, orientation);
      this.context = context;
   }

   @Override
   public void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
      final Resources resources = this.context.getResources();
      // applyDimension applies both font scale and density, and ceil rounds up. At density 2.0 and
      // font scale 1 this gives 8 px. Left and right stay as the rect already had them.
      int space = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4.0F, resources.getDisplayMetrics()));
      rect.top = space;
      rect.bottom = space;
   }
}
