/*
 * Presenter shared by the welcome activity and its pages; WelcomeActivity calls start once its
 * setup ends.
 */
package cn.torvorio.btprinter.ui.activity.welcome;

import app.ui.base.BasePresenter;

/**
 * Presenter of the welcome page.
 */
public class WelcomePresenter extends BasePresenter<WelcomeContract> implements WelcomeFragmentContract {

    public WelcomePresenter() {
        new WelcomeModelImpl();
    }

    /**
     * Called at the end of WelcomeActivity.initViews, on the guide and first-launch paths only.
     */
    public void start() {
        isViewAttached();
    }
}
