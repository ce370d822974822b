/*
 * Sets up the shared GenericDialog as an end-of-game message with only a confirm button, and makes
 * itself that dialog's listener. Confirming dismisses the dialog and then calls completed() on the
 * listener passed to setOnNextLevelListener, so that listener must be set before the button is
 * pressed.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.content.Context;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.listeners.OnNextLevelListener;

/**
 * Shown past the last level with the final score. Its button closes the game through the
 * listener's completed().
 */
public class CompletedDialog extends GenericDialog implements DialogListener {

    OnNextLevelListener onNextLevelListener;

    public CompletedDialog(Context c) {
        super(c);
        setTitle(c.getString(R.string.completed_title));
        setButtonText(c.getString(R.string.ok));
        enableCloseButton(false);
        setDialogListener(this);
    }

    public void setResult(int score) {
        // The score fills the format argument of completed_text.
        setText(getContext().getString(R.string.completed_text, score));
    }

    public void setOnNextLevelListener(Activity c, OnNextLevelListener listener) {
        onNextLevelListener = listener;
    }

    @Override
    public void onDialogConfirm(int dialogType) {
        dismiss();
        onNextLevelListener.completed();
    }
}
