/*
 * Captures the generic type Map<String, Object> so Gson can deserialize into it despite type
 * erasure.
 */
package app.core;

import java.util.Map;

class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, Object>> {}
