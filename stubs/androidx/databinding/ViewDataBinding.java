/*
 * Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served).
 * Only the members this app's bindings call. None of the app's layouts has binding expressions,
 * so a binding here maps the views by id and keeps its dirty state; there is nothing to observe.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    /**
     * Key of the view tag that holds a root's binding. View.setTag(int, Object) needs a key whose
     * top byte is at least 2; the plain tag is left to the layout ("layout/<name>_0").
     */
    static final int BINDING_TAG_KEY = 0x02000001;

    private final View mRoot;

    /**
     * Layouts a binding includes through its sIncludes table. The bindings of this app pass null
     * and bind their includes themselves.
     */
    protected static class IncludedLayouts {
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /**
     * Runs the pending bindings on the root's thread.
     */
    protected void requestRebind() {
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                if (hasPendingBindings()) {
                    executeBindings();
                }
            }
        });
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /**
     * Returns numBindings slots: the root in slot 0, and each view of the root's tree whose id
     * viewsWithIds maps to a slot i > 0 in slot i (the first one found, depth first).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (viewsWithIds != null) {
            mapViews(root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = viewsWithIds.get(view.getId(), -1);
        if (index > 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
