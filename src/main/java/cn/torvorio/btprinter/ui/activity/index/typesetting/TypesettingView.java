/*
 * Declares an empty package-private view interface, implemented by TypesettingFragment, that adds
 * nothing to BaseView.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

import app.ui.base.BaseView;

interface TypesettingView extends BaseView {
}
