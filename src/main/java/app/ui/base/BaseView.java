/*
 * Contract presenters use to reach their screen: show a toast and get an AutoDispose converter
 * tied to the screen's lifecycle.
 */
package app.ui.base;

public interface BaseView {
    void showToast(String msg);
    <T> com.uber.autodispose.AutoDisposeConverter<T> bindLifecycle();
}
