// Stand-in for q.rorbin.verticaltablayout.VerticalTabLayout (the VerticalTabLayout library), which is
// not served in a form that fits androidx. Only the members the app calls, written from its callers.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A vertical strip of tabs. One tab is checked at a time; the first tab added is checked.
 */
public class VerticalTabLayout extends ScrollView {

    private LinearLayout tabStrip;
    private int selectedPosition = 0;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends a tab. The first tab is the selected one, without a listener call.
     */
    public void addTab(TabView tab) {
        final int position = tabStrip.getChildCount();
        tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(position);
            }
        });
        tab.setChecked(position == selectedPosition);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    /**
     * Checks the tab at a new position and tells the listeners.
     */
    public void setTabSelected(int position) {
        if (position != selectedPosition) {
            getTabAt(selectedPosition).setChecked(false);
            selectedPosition = position;
            TabView tab = getTabAt(position);
            tab.setChecked(true);
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabSelected(tab, position);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
