/*
 * Activity base for presenter screens: it serves as the presenter's BaseView, gives Rx streams a
 * scope that ends at ON_DESTROY, and detaches the presenter before the base teardown. Subclasses
 * set presenter and attach it themselves, since this class never calls attachView.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BasePresenterActivity<T extends BasePresenter, B extends ViewDataBinding> extends BaseActivity<B> implements BaseView {
    protected T presenter;

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override public <T> com.uber.autodispose.AutoDisposeConverter<T> bindLifecycle() {
        return com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy, so the presenter drops its view before the activity
        // leaves RequestManager's list.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
