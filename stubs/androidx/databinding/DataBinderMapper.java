/*
 * Stand-in for androidx.databinding.DataBinderMapper (the data-binding runtime is not served).
 * Only the members the app's mappers implement or the stand-in runtime calls.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    /**
     * Mappers of the libraries this one depends on; MergedDataBinderMapper adds them after it.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
