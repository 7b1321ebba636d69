/*
 * Maps inflated views of two RecyclerView item layouts to their generated data-binding classes. A
 * layout resource id is first translated through a lookup table to a small local code. The root
 * view's tag must then equal the exact expected tag string before the matching binding is built.
 * getLayoutId goes the other way, from tag to resource id, and collectDependencies adds the
 * library's base adapters mapper.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.layout.ItemABinding;
import app.binding.layout.ItemBBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DemoDataBinderMapper extends DataBinderMapper {

    private static final int LAYOUT_ITEMA = 1;
    private static final int LAYOUT_ITEMB = 2;

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for unknown ids, and the > 0
     * checks read 0 as a layout this mapper does not own.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.demo_layout_recyclerview_item_a, LAYOUT_ITEMA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.demo_layout_recyclerview_item_b, LAYOUT_ITEMB);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, an id not in the table gives 0, and the method returns null instead of
        // throwing.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A tagged root is required, so a missing tag throws before any layout check. A tag
            // that does not match throws IllegalArgumentException in its own case.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ITEMA: {
                    if ("layout/demo_layout_recyclerview_item_a_0".equals(tag)) {
                        return new ItemABinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for demo_layout_recyclerview_item_a is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMB: {
                    if ("layout/demo_layout_recyclerview_item_b_0".equals(tag)) {
                        return new ItemBBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for demo_layout_recyclerview_item_b is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays give null. For known layouts only the first view's tag is checked,
        // and the method returns null past that check.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag, or one not in the map, gives 0, matching the rule that 0 means no layout.
        Integer tmpVal = tag == null ? null : LayoutTagMap.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class LayoutTagMap {

        static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(2);
        static {
            tagToLayoutId.put("layout/demo_layout_recyclerview_item_a_0", LayoutIds.demo_layout_recyclerview_item_a);
            tagToLayoutId.put("layout/demo_layout_recyclerview_item_b_0", LayoutIds.demo_layout_recyclerview_item_b);
        }
    }
}
