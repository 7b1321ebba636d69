/*
 * Supplies the data binding framework with layout lookups and binding creation for this module,
 * and uses collectDependencies to pass on to the base adapters mapper. Both lookup tables start
 * empty and nothing here fills them. So getLayoutId returns 0 for every tag, and both
 * getDataBinder overloads return null, which leaves binding to the dependency mappers.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for DataBinding
 */
public class DataBindingMapper extends DataBinderMapper {

    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);
    /**
     * Holder class, so the tag map is only created when getLayoutId first reads it.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer id = LayoutIdHolder.layoutIds.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so a layout that is not in the table
        // skips the tag check and falls through to null.
        int internalId = LAYOUT_IDS.get(layoutId);
        if (internalId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int internalId = LAYOUT_IDS.get(layoutId);
        if (internalId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

}
