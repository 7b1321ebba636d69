package cn.torvorio.btprinter.ui.activity.welcome;

import app.ui.base.BaseView;

/**
 * Contract of WelcomeActivity
 */
public interface WelcomeContract extends BaseView {
}
