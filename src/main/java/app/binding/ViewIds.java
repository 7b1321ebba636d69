/*
 * Copies the two demo item text view ids from R into constants of this package.
 */
package app.binding;

import cn.torvorio.btprinter.R;

/**
 * View ids of the demo item layouts that ItemABinding and ItemBBinding map.
 */
public final class ViewIds {

    public static final int demo_item_a_tv = R.id.demo_item_a_tv;
    public static final int demo_item_b_tv = R.id.demo_item_b_tv;
}
