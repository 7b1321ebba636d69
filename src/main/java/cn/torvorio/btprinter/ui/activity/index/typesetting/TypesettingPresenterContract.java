/*
 * Declares an empty package-private interface that TypesettingPresenter implements.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

interface TypesettingPresenterContract {
}
