/*
 * Fragment base for presenter screens: it attaches itself to the presenter once its view exists
 * and detaches it when the view is destroyed, so the presenter holds a view only between
 * onViewCreated and onDestroyView. Streams bound through bindLifecycle can therefore outlive the
 * view while the fragment remains.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BasePresenterFragment<T extends BasePresenter, B extends ViewDataBinding> extends BaseFragment<B> implements BaseView {
    protected T presenter;

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override public <T> AutoDisposeConverter<T> bindLifecycle() {
        // The returned scope ends at this fragment's ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onDestroyView() {
        // Detaching before super.onDestroyView lets the next onViewCreated attach again, since
        // attachment is skipped while a view is still set.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // presenter must be assigned before this point, for example in onCreate or initViews, or
        // it is not attached for this view.
        if (presenter != null && !presenter.isViewAttached()) {
            presenter.attachView(this);
        }
    }
}
