// Stand-in for the support library's LinearLayoutManager: one line of items, vertical or horizontal.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(context, 1, orientation, reverseLayout);
    }

    /**
     * reverseLayout and the context are ignored, so items always follow adapter order.
     */
    LinearLayoutManager(Context context, int span, int orientation, boolean reverseLayout) {
        super(span, orientation);
    }
}
