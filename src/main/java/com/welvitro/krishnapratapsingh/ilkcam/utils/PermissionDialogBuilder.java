/*
 * Builds an AlertDialog from the permission background layout, with its own yes and cancel views
 * whose clicks go to the abstract onConfirm and onCancel. These views are not the dialog's
 * built-in buttons, so a click leaves the dialog open until the subclass closes it.
 * AppHelper.showCreateAlbumDialog does this by cancelling the dialog in both callbacks.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.R;

public abstract class PermissionDialogBuilder extends AlertDialog.Builder {

    private final Button yesButton;
    private final TextView cancelButton;

    protected PermissionDialogBuilder(Context context, String positiveText, String message) {
        super(context);
        final View view = View.inflate(context,R.layout.dialog_permission_bg, null);
        yesButton = (Button) view.findViewById(R.id.yes);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        yesButton.setOnClickListener(v -> onYesClicked(v));
        setView(view);
    }

    private void onYesClicked(View v) {
        onConfirm();
    }

    private void onCancelClicked(View v) {
        onCancel();
    }

    protected abstract void onConfirm() ;

    protected abstract void onCancel() ;
}
