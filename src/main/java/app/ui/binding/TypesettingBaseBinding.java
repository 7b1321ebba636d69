/*
 * Holds the typesetting tab's custom views as final fields: the drawing canvas, the left and top
 * rulers, and the object panel. A subclass sets them once after mapBindings has found them.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.ScaleView;
import cn.torvorio.btprinter.ui.widget.MainObjectPanel;

/**
 * Exposes the label canvas, its two rulers and the object panel.
 */
public abstract class TypesettingBaseBinding extends ViewDataBinding {

    public final MyDrawPanel drawPanel;
    public final ScaleView leftScaleView;
    public final MainObjectPanel mainObjectPanel;
    public final ScaleView topScaleView;

    protected TypesettingBaseBinding(Object bindingComponent, View root, int localFieldCount, MyDrawPanel drawPanel, ScaleView leftScaleView, MainObjectPanel mainObjectPanel, ScaleView topScaleView) {
        super(bindingComponent, root, localFieldCount);
        this.drawPanel = drawPanel;
        this.leftScaleView = leftScaleView;
        this.mainObjectPanel = mainObjectPanel;
        this.topScaleView = topScaleView;
    }
}
