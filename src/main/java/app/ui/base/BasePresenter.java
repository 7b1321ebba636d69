/*
 * Holds the view a presenter talks to between attachView and detachView; isViewAttached reports
 * whether one is set.
 */
package app.ui.base;

public class BasePresenter<V extends BaseView> {
    protected V view;

    public void detachView() {
        this.view = null;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
