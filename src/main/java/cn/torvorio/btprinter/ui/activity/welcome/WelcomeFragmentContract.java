package cn.torvorio.btprinter.ui.activity.welcome;

/**
 * Contract shared by the welcome presenter and the welcome pages.
 */
public interface WelcomeFragmentContract {
}
