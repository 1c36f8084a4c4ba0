/*
 * Shows an update prompt whose title, message, link and forced flag all come from the params
 * config, read afresh on each call. The positive button opens the link in a viewer. When the
 * update is forced, both buttons and a cancel finish the calling activity; otherwise they just
 * dismiss the dialog.
 */
package com.movie.mega.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.movie.mega.util.SecurityChecker;

public class UpdateDialogs {
    public static void show(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(SecurityChecker.loadParamsConfig().getUpdateTitle());
        builder.setMessage(SecurityChecker.loadParamsConfig().getUpdateMessage());
        builder.setPositiveButton("Update Now", (dialog, id) -> openUpdateLink(activity, dialog, id));
        builder.setNegativeButton("Cancel", (dialog, id) -> finishIfForced(activity, dialog, id));
        builder.setOnCancelListener(dialog -> finishIfForcedOnCancel(activity, dialog));
        final AlertDialog dialog = builder.create();
        // A forced update makes the dialog non-cancelable, so the back key and outside taps cannot
        // dismiss it and the user must pick a button.
        dialog.setCancelable(!SecurityChecker.loadParamsConfig().isForceUpdate());
        dialog.show();
    }

    private static void openUpdateLink(Activity activity, DialogInterface dialog, int id) {
        String updateLink = SecurityChecker.loadParamsConfig().getUpdateLink();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
        // NEW_TASK lets the viewer start in its own task, apart from the activity, which
        // finishIfForced may finish right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finishIfForced(activity, dialog, id);
    }

    private static void finishIfForced(Activity activity, DialogInterface dialog, int id) {
        if (SecurityChecker.loadParamsConfig().isForceUpdate() ) {
            activity.finish();
        }
    }

    private static void finishIfForcedOnCancel(Activity activity, DialogInterface dialog) {
        if (SecurityChecker.loadParamsConfig().isForceUpdate() ) {
            activity.finish();
        }
    }
}
