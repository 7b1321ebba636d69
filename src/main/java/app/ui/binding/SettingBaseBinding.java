/*
 * Abstract binding base for a settings layout with six LinearLayouts and five text views for paper
 * name, width, height, and left and right padding. The constructor takes them in alphabetical
 * order after the component, root and field count, and passes those first three to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SettingBaseBinding extends ViewDataBinding {

    protected SettingBaseBinding(Object bindingComponent, View root,
                                 int localFieldCount, LinearLayout layoutPaperAddCustom,
                                 LinearLayout settingPaperGoLine,
                                 LinearLayout settingPaperGoPx,
                                 TextView settingPaperHeightTv, TextView settingPaperNameTv,
                                 TextView settingPaperPaddingLeftTv,
                                 TextView settingPaperPaddingRightTv,
                                 LinearLayout settingPaperTypeContainer,
                                 TextView settingPaperWidthTv, LinearLayout settingPrint,
                                 LinearLayout settingPrintTestPage) {
        super(bindingComponent, root, localFieldCount);
    }
}
