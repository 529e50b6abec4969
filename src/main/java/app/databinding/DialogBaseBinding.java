package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a dialog with a start button, a text field and a footer. btnConnect (the wave loader)
 * and toolbar are included bindings, not views; the rest are plain views. Unlike most bases here,
 * this class holds its root layout itself.
 */
public abstract class DialogBaseBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton btnCancel;

    public final WaveLoaderBaseBinding btnConnect;

    public final android.widget.AutoCompleteTextView edtAccessId;

    public final android.widget.ImageButton ibClear;

    public final android.widget.ImageButton ibDropDownIcon;

    public final android.widget.LinearLayout layoutContent;

    public final android.widget.RelativeLayout layoutDropDown;

    public final app.databinding.AbstractToolbarBinding toolbar;

    public final android.widget.RelativeLayout rootDlg;

    public final android.view.View separator;
    /**
     * Thirteen arguments, several of the same view type. Subclass casts must stay in this exact
     * order.
     */
    public DialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatButton btnCancel,
        app.databinding.WaveLoaderBaseBinding btnConnect,
        android.widget.AutoCompleteTextView edtAccessId, android.widget.ImageButton ibClear,
        android.widget.ImageButton ibDropDownIcon, android.widget.ImageView icon,
        android.widget.LinearLayout layoutContent, android.widget.RelativeLayout layoutDropDown,
        app.databinding.AbstractToolbarBinding toolbar, android.widget.RelativeLayout rootDlg,
        android.view.View imageCover, android.widget.ScrollView scrollView,
        android.view.View separator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConnect = btnConnect;
        this.edtAccessId = edtAccessId;
        this.ibClear = ibClear;
        this.ibDropDownIcon = ibDropDownIcon;
        this.layoutContent = layoutContent;
        this.layoutDropDown = layoutDropDown;
        this.toolbar = toolbar;
        this.rootDlg = rootDlg;
        this.separator = separator;
    }

}
