package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.welvitro.krishnapratapsingh.ilkcam.R;

/**
 * Dialog with the caller's message and a text field that uses the standard AlertDialog buttons.
 * Those buttons dismiss the dialog after their click.
 */
public abstract class ZipSuccessDialogBuilder extends AlertDialog.Builder {

    private final EditText editText;

    protected ZipSuccessDialogBuilder(Context context, String positiveText, String message) {
        super(context);
        final View view = View.inflate(context,R.layout.dialog_zipping_success, null);
        editText = (EditText) view.findViewById(R.id.dialog_edit_text);
        setMessage(message);
        setView(view);
        // Null listener: Cancel only closes the dialog.
        setNegativeButton("Cancel", null);
        setPositiveButton(positiveText, (dialog, which) -> onPositiveClicked(dialog, which));
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        // Reads the field with id dialog_edit_text from the zipping-success layout.
        onConfirm(editText.getText().toString());
    }

    public abstract void onConfirm(String text);
}
