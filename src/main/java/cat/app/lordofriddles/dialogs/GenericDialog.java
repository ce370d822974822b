/*
 * A reusable dialog with a title, a body text and two buttons, all set in the text typeface from
 * FontsManager. Callers and subclasses fill it through the setters. A confirm click is forwarded
 * to the DialogListener with type 0, while the dismiss button just closes the dialog.
 * setDialogListener must be called before confirm can be pressed, since onClick calls
 * dialogListener directly.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.utils.FontsManager;

/**
 * A title, a text and a confirm button that tells the DialogListener; the close button dismisses.
 */
public class GenericDialog extends Dialog implements View.OnClickListener {

    TextView tvDialogTitle, tvDialogText;
    Button btDialogConfirm, btDialogDismiss;
    DialogListener dialogListener;

    public GenericDialog(Context c) {
        super(c);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        FontsManager fm = FontsManager.getInstance();

        tvDialogTitle = findViewById(R.id.tvDialogTitle);
        tvDialogText = findViewById(R.id.tvDialogText);
        btDialogConfirm = findViewById(R.id.btDialogConfirm);
        btDialogDismiss = findViewById(R.id.btDialogDismiss);

        tvDialogTitle.setTypeface(fm.getTextTypeface());
        tvDialogText.setTypeface(fm.getTextTypeface());
        btDialogConfirm.setTypeface(fm.getTextTypeface());
        btDialogDismiss.setTypeface(fm.getTextTypeface());

        btDialogConfirm.setOnClickListener(this);
        btDialogDismiss.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvDialogTitle.setText(title);
    }

    public void setText(String text) {
        tvDialogText.setText(text);
    }

    public void setButtonText(String text) {
        btDialogConfirm.setText(text);
    }

    /**
     * The value goes through TextView.setTextSize(float), so it is read as scaled pixels (sp).
     */
    public void setTextSize(int size) {
        tvDialogText.setTextSize(size);
    }

    public void enableCloseButton(boolean enable) {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        btDialogDismiss.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btDialogConfirm)
            dialogListener.onDialogConfirm(0);
        else if (v.getId() == R.id.btDialogDismiss)
            dismiss();
    }
}
