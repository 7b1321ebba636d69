/*
 * Registers the app's binding mapper as the one child of the merged mapper, so layout lookups are
 * answered there.
 */
package androidx.databinding;

/**
 * Root mapper that DataBindingUtil asks: the app's mapper first, then the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.DataBinderMapperImpl());
    }
}
