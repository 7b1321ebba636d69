package app.ui.base;

/**
 * Contract implemented by presenter-backed activities and fragments.
 */
public interface BaseView {
    void showToast(String msg);
    <T> d.c.a.e_2<T> bindLifecycle();
}
