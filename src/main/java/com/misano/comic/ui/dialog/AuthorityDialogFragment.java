/*
 * Wraps a two-button AlertDialog in a DialogFragment that Back and outside touches cannot cancel,
 * so the user must pick a button. Agree dismisses the dialog and then runs the caller's OkCommit.
 * Disagree finishes the activity given to the constructor.
 */
package com.misano.comic.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.misano.comic.R;

/**
 * The privacy and permission terms, shown on the first launch. Agree goes on; Disagree closes the
 * activity, since the app can't go on without the consent.
 */
public class AuthorityDialogFragment extends DialogFragment {

    public interface OkCommit {
        void success();
    }

    private final FragmentActivity activity;
    private final OkCommit okCommit;

    public AuthorityDialogFragment(FragmentActivity activity, OkCommit okCommit) {
        this.activity = activity;
        this.okCommit = okCommit;
        // setCancelable on the fragment also governs its dialog, so Back cannot skip the choice.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.authority_title)
                .setMessage(R.string.authority_message)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    // Dismissed before success runs, so whatever the callback opens next appears
                    // with this dialog already gone.
                    dismiss();
                    okCommit.success();
                })
                .setNegativeButton(R.string.disagree, (dialog, which) -> activity.finish())
                .create();
    }
}
