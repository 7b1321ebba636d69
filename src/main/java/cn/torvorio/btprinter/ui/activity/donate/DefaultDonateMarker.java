/*
 * Implements DonateMarker with no members; DonatePresenter's constructor creates one.
 */
package cn.torvorio.btprinter.ui.activity.donate;

public class DefaultDonateMarker implements DonateMarker {
}
