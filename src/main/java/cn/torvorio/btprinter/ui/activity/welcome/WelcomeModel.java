package cn.torvorio.btprinter.ui.activity.welcome;

/**
 * Model of the welcome page.
 */
public interface WelcomeModel {
}
