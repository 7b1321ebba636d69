/*
 * Abstract binding base for a writing dialog layout with cancel, confirm, redraw, description and
 * title text views plus a SignatureView. These are taken in alphabetical order after the
 * component, root and field count, and those first three go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.ui.view.SignatureView;

public abstract class WriteDialogBaseBinding extends ViewDataBinding {

    protected WriteDialogBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                     TextView dialogCancelTv, TextView dialogConfirmTv,
                                     TextView dialogRedrawTv, TextView dialogWriteDescTv,
                                     SignatureView dialogWriteSv, TextView dialogWriteTitleTv) {
        super(bindingComponent, root, localFieldCount);
    }
}
