/*
 * Abstract binding base for a print dialog layout with title, description, cancel and confirm text
 * views and an image view. The constructor takes these alphabetically after the component, root
 * and field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PrintDialogBaseBinding extends ViewDataBinding {

    protected PrintDialogBaseBinding(Object bindingComponent, View root,
                                     int localFieldCount, TextView dialogCancelTv,
                                     TextView dialogConfirmTv, TextView dialogPrintDescTv,
                                     ImageView dialogPrintIv, TextView dialogPrintTitleTv) {
        super(bindingComponent, root, localFieldCount);
    }
}
