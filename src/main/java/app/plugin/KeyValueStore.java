/*
 * Context-initialized storage, read and written by string key.
 */
package app.plugin;

import android.content.Context;

public interface KeyValueStore {

    void init(Context context);

    boolean putValue(String key, Object value);

    Object getValue(String key, Object defaultObject);
}
