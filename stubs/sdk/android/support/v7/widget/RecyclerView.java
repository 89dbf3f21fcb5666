// Stand-in for the support library's RecyclerView: a GridView underneath whose columns come from
// the layout manager and whose items come from the adapter's view holders.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

public class RecyclerView extends FrameLayout {
    private final GridView grid;
    private final ItemAnimator itemAnimator = new ItemAnimator();
    private LayoutManager layoutManager = new LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false);
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        updateColumns();
    }

    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
        updateColumns();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView == null
                        ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    /**
     * Both are empty here; the library uses them to skip re-measuring and to size its view cache.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemViewCacheSize(int size) {
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    private void updateColumns() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A horizontal manager still gives a vertically scrolling grid, with ceil(count / span)
        // columns: 10 items with span 3 give 4 columns. The count is read only when the adapter or
        // manager is set.
        grid.setNumColumns(layoutManager.orientation == LinearLayoutManager.VERTICAL
                ? layoutManager.span : Math.max(1, (count + layoutManager.span - 1) / layoutManager.span));
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        final int span;
        final int orientation;

        LayoutManager(int span, int orientation) {
            this.span = span;
            this.orientation = orientation;
        }
    }

    public static class ItemAnimator {
        public void setChangeDuration(long duration) {
        }
    }
}
