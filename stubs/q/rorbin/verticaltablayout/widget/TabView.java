// Stand-in for q.rorbin.verticaltablayout.widget.TabView (the VerticalTabLayout library), which is
// not served in a form that fits androidx. Only the members the app calls, written from its callers.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout.
 */
public abstract class TabView extends FrameLayout implements ITabView {

    public TabView(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    public abstract TextView getTitleView();
}
