/*
 * Abstract binding base exposing one WebView as the public final webView field, set after the
 * ViewDataBinding constructor receives the component, root and field count.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBaseBinding extends ViewDataBinding {

    public final WebView webView;

    protected WebViewBaseBinding(Object bindingComponent, View root, int localFieldCount, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }
}
