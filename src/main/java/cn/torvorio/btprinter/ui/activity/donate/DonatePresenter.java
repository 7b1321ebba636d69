/*
 * Presenter for the donate screen; its constructor creates a DefaultDonateMarker and keeps no
 * reference.
 */
package cn.torvorio.btprinter.ui.activity.donate;

import app.ui.base.BasePresenter;

public class DonatePresenter extends BasePresenter<DonateView> implements DonateFlag {

    public DonatePresenter() {
        new DefaultDonateMarker();
    }
}
