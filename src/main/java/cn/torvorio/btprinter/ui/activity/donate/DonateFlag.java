/*
 * Marker interface with no methods, implemented by DonatePresenter.
 */
package cn.torvorio.btprinter.ui.activity.donate;

public interface DonateFlag {
}
