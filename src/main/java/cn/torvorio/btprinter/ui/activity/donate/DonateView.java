/*
 * View contract for the donate screen; adds nothing to BaseView and is implemented by
 * DonateActivity.
 */
package cn.torvorio.btprinter.ui.activity.donate;

import app.ui.base.BaseView;

public interface DonateView extends BaseView {}
