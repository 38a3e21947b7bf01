/*
 * Dialog fragment that builds an AlertDialog with the terms title, the terms text and one OK
 * button; the button's listener is null, so OK only closes the dialog.
 */
package com.velmeria.youvideo;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The terms and conditions, shown from the profile menu.
 */
public class Instructions extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.Terms_and_Conditions)
                .setMessage(R.string.terms_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
