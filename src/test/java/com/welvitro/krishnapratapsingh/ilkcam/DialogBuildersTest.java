/*
 * Drives the three dialog builders through anonymous subclasses in a Robolectric activity. It
 * presses their buttons and records each callback in a shared list, so both the order and the
 * arguments can be compared. The edit-text and permission dialogs stay open after either button,
 * while the zip dialog closes on its positive button.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.utils.EditTextDialogBuilder;
import com.welvitro.krishnapratapsingh.ilkcam.utils.PermissionDialogBuilder;
import com.welvitro.krishnapratapsingh.ilkcam.utils.ZipSuccessDialogBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogBuildersTest {

    /**
     * Host for every dialog, taken through create, start and resume by setup() so that the dialogs
     * have a window to show in.
     */
    private Activity activity;
    /**
     * Callback log with one entry per handled button; JUnit makes a new test instance for each
     * test, so every test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void editTextDialogHandsTypedTextAndCancelToSubclassAndStaysOpen() {
        AlertDialog dialog = new EditTextDialogBuilder(activity, "Create", "Create New Album") {
            @Override
            protected void onConfirm(String text) {
                calls.add("confirm:" + text);
            }

            @Override
            protected void onCancel() {
                calls.add("cancel");
            }
        }.create();
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(" Trip ");
        // The text was set with spaces around it and reaches onConfirm untouched, so the expected
        // entry is "confirm: Trip " with no trimming.
        dialog.findViewById(R.id.yes).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(List.of("confirm: Trip ", "cancel"), calls);
        // Neither button dismissed the dialog, so closing it is left to the subclass.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void permissionDialogHandsEachButtonToSubclass() {
        AlertDialog dialog = new PermissionDialogBuilder(activity, "OK", "Permissions") {
            @Override
            protected void onConfirm() {
                calls.add("confirm");
            }

            @Override
            protected void onCancel() {
                calls.add("cancel");
            }
        }.create();
        dialog.show();
        // Cancel is pressed first, so the recorded order proves each button reaches its own
        // callback rather than a shared one.
        dialog.findViewById(R.id.cancel).performClick();
        dialog.findViewById(R.id.yes).performClick();
        idle();
        assertEquals(List.of("cancel", "confirm"), calls);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void zipSuccessDialogPositiveButtonHandsTypedTextAndCloses() {
        AlertDialog dialog = new ZipSuccessDialogBuilder(activity, "Save", "Zip ready") {
            @Override
            public void onConfirm(String text) {
                calls.add(text);
            }
        }.create();
        dialog.show();
        // The second constructor argument becomes the dialog message and, as the button check
        // below shows, the first becomes the positive button's label.
        assertEquals("Zip ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("trip.zip");
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("trip.zip"), calls);
        // Unlike the other two builders, this one dismisses itself after the positive button.
        assertFalse(dialog.isShowing());
    }
}
