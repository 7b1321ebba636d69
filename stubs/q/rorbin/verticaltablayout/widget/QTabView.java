// Stand-in for q.rorbin.verticaltablayout.widget.QTabView (the VerticalTabLayout library), which is
// not served in a form that fits androidx. Only the members the app calls, written from its callers.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tab showing its title centred in a TextView, coloured by its checked state.
 */
public class QTabView extends TabView {

    private final TextView titleView;
    private TabTitle title;
    private boolean checked = false;

    public QTabView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public QTabView setTitle(TabTitle title) {
        this.title = title;
        applyTitle();
        return this;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        applyTitle();
    }

    private void applyTitle() {
        titleView.setText(title.getContent());
        titleView.setTextColor(checked ? title.getColorSelected() : title.getColorNormal());
    }
}
