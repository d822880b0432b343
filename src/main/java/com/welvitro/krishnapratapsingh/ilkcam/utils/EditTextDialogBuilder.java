/*
 * Builds an AlertDialog from a layout that holds a text field plus its own yes and cancel views,
 * and forwards their clicks to abstract callbacks that a subclass supplies. These are plain views,
 * not the dialog's built-in buttons, so a click does not close the dialog; the subclass must
 * dismiss it. onConfirm receives the field's current text, which may be empty.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.R;

public abstract class EditTextDialogBuilder extends AlertDialog.Builder {

    private final EditText editText;
    private final Button yesButton;
    private final TextView cancelButton;

    protected EditTextDialogBuilder(Context context, String positiveText, String message) {
        super(context);
        final View view = View.inflate(context,R.layout.dialog_edit_text, null);
        editText = (EditText) view.findViewById(R.id.dialog_edit_text);
        yesButton = (Button) view.findViewById(R.id.yes);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        yesButton.setOnClickListener(v -> onYesClicked(v));
        setView(view);
    }

    private void onYesClicked(View v) {
        onConfirm(editText.getText().toString());
    }

    private void onCancelClicked(View v) {
        onCancel();
    }

    protected abstract void onConfirm(String text);

    protected abstract void onCancel() ;
}
