// Stand-in for the design library's TabLayout: one tab per pager page title; a tap selects that
// page; a listener is told of selected, unselected and reselected tabs.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab colours and padding are fixed here, while the design library's TabLayout takes its
 * indicator, text colours and padding from its style attributes.
 */
public class TabLayout extends LinearLayout {
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();
    private int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(final ViewPager pager) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final Tab tab = new Tab(i);
            TextView view = new TextView(getContext());
            view.setText(pager.getAdapter().getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setOnClickListener(v -> {
                if (tab.position == selected) {
                    for (OnTabSelectedListener listener : listeners) {
                        listener.onTabReselected(tab);
                    }
                } else {
                    pager.setCurrentItem(tab.position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        pager.addOnPageChangeListener(() -> select(pager.getCurrentItem()));
        select(pager.getCurrentItem());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(int position) {
        if (position == selected) {
            return;
        }
        int previous = selected;
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setSelected(i == position);
            view.setBackgroundColor(i == position ? Color.rgb(48, 63, 159) : Color.rgb(224, 224, 224));
            view.setTextColor(i == position ? Color.WHITE : Color.rgb(33, 33, 33));
        }
        for (OnTabSelectedListener listener : listeners) {
            if (previous >= 0) {
                listener.onTabUnselected(tabs.get(previous));
            }
            listener.onTabSelected(tabs.get(position));
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
