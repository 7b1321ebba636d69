package app.core;

import java.util.Map;

/**
 * A concrete subclass records Map<String, Object> as its generic superclass argument.
 */
class MapTypeToken extends d.b.b.z.a_2<Map<String, Object>> {}
