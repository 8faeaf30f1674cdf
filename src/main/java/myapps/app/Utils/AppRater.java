package myapps.app.Utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import myapps.app.R;

public class AppRater {

    /**
     * Asks the user to rate this app: one button opens its store page, the other closes the
     * dialog.
     */
    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI carries the running package's own name, so it points at
                        // whichever app this code is part of.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.rate_no_market, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.rate_no_thanks, null)
                .show();
    }
}
