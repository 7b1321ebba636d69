package cn.torvorio.btprinter.ui.activity.welcome;

/**
 * WelcomeModelImpl
 */
public class WelcomeModelImpl implements WelcomeModel {

}
