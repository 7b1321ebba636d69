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

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends a tab. The first tab becomes the selected one at once, without a listener call.
     */
    public void addTab(TabView tab) {
        final int position = tabStrip.getChildCount();
        tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(tabStrip.indexOfChild(v));
            }
        });
        if (position == 0) {
            selectedPosition = 0;
        }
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
     * Checks the tab at position and tells the listeners: onTabSelected for a new position,
     * onTabReselected for the current one.
     */
    public void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        if (position != selectedPosition) {
            TabView old = getTabAt(selectedPosition);
            if (old != null) {
                old.setChecked(false);
            }
            selectedPosition = position;
            tab.setChecked(true);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelected(tab, position);
            }
        } else {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab, position);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
