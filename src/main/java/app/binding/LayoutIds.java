/*
 * Copies the two demo item layout ids from R into constants of this package, so mapper code can
 * name them without importing R.
 */
package app.binding;

import cn.torvorio.btprinter.R;

/**
 * Layout ids of the demo item layouts that DemoDataBinderMapper maps.
 */
public final class LayoutIds {

    public static final int demo_layout_recyclerview_item_a = R.layout.demo_layout_recyclerview_item_a;
    public static final int demo_layout_recyclerview_item_b = R.layout.demo_layout_recyclerview_item_b;
}
