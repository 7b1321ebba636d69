/*
 * Empty interface with no methods; IndexPresenter implements it.
 */
package cn.torvorio.btprinter.ui.activity.index;

public interface IndexPresenterContract {
}
