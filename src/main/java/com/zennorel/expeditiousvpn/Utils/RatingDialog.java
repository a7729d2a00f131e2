/*
 * Shows a borderless custom dialog whose rating button closes it and opens the Play Store details
 * page for this app's package. Each call builds a new Dialog and stores it in the dialog field,
 * which the click listener reads to dismiss it. The rated flag is recorded only after the store
 * activity has started.
 */
package com.zennorel.expeditiousvpn.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennorel.expeditiousvpn.R;

public class RatingDialog {

    Context context;

    private Dialog dialog;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void showRatingDialog() {

        dialog = new Dialog(context);
        // Window features have to be requested before setContentView, so this step must stay ahead
        // of the layout call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratingdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();

        TextView rating = dialog.findViewById(R.id.btn_rating);
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Open the app's store page and remember that the user went to rate it
                try {
                    String applicationPackage = context.getPackageName();
                    String url = "https://play.google.com/store/apps/details?id=" + applicationPackage;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    context.startActivity(intent);

                    // Reached only when startActivity returns normally; if it throws, the empty
                    // catch swallows the error and the flag stays unset.
                    PreferenceManager.setRated(true);

                } catch (Exception e) {
                }
            }
        });

    }
}
