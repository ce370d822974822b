package cat.app.lordofriddles.listeners;

/**
 * Told when the confirm button of a dialog is pressed.
 */
public interface DialogListener {

    void onDialogConfirm(int dialogType);

}
