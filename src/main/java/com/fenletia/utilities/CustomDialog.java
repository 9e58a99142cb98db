/*
 * Builds alert dialogs on a host Activity: a plain message box, a message box whose button closes
 * the Activity, and a custom rating popup. The popup inflates its own layout and sets a font from
 * assets on its labels. It wires the rating bar and two clickable rows so that each one stops the
 * ringtone player service when that service's static flag says it is running, cancels the dialog
 * and finishes the Activity. Rating or declining writes a "locked" flag to the default shared
 * preferences, and a rating of four or more also opens the store listing.
 */
package com.fenletia.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;

public class CustomDialog {


    /**
     * Dialog built by showRatePopup. Its listeners read this field, which is assigned after they
     * are set but before the dialog is shown and can take taps. showDialog and exitApp use locals
     * of the same name instead.
     */
    AlertDialog dialog;
    Activity context;
    /**
     * Label for the single button in showDialog and exitApp.
     */
    String buttonText;

    public CustomDialog(Activity context)
    {
        this.context = context;
        buttonText = "Rate Now";
    }

    /**
     * Shows a titled message with one button that only dismisses the dialog, so the Activity stays
     * open; themeId is not read.
     */
    public Dialog showDialog(int themeId, String title, String text)
    {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;

    }


    public Dialog showRatePopup(int themeId)
    {

        // Inflated with a null parent because the builder's setView supplies the container.
        View inflater=View.inflate(context,
                R.layout.rating_view, null);

        RatingBar ratingBar= inflater.findViewById(R.id.ratingBar1);
        RelativeLayout notInlay= inflater.findViewById(R.id.notInlay);

        Typeface.createFromAsset(context.getAssets(), "Santosh.ttf");
        // Only this light font is set, on all four text labels.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "santoshlight.ttf");
        TextView header= inflater.findViewById(R.id.header);
        TextView message= inflater.findViewById(R.id.message);
        TextView notInterested= inflater.findViewById(R.id.notInterested);
        TextView maybeLater= inflater.findViewById(R.id.maybelater);

        header.setTypeface(typeface);
        message.setTypeface(typeface);
        notInterested.setTypeface(typeface);
        maybeLater.setTypeface(typeface);

        RelativeLayout maybelater= inflater.findViewById(R.id.maybelay);
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setView(inflater);
        builder.setCancelable(true);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // Math.round rounds half up, so 3.5 stars gives 4 and takes the store branch,
                // while 3.4 gives 3 and goes to the else branch.
                int barvale=Math.round(rating);
                System.out.println("this is barvale :"+barvale);
                // commit writes synchronously, so the flag is stored before the Activity finishes
                // further down.
                SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(context).edit();
                shared.putBoolean("locked", true);
                shared.commit();

                if(barvale>=4){
                    dialog.cancel();
                    if(RingtonePlayerService.isServiceStarted){
                        // From Android O, the stop intent goes through startForegroundService,
                        // because that platform level restricts starting services from the
                        // background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent i = new Intent(context, RingtonePlayerService.class);
                            i.setAction(RingtonePlayerService.STOP_SERVICE);
                            ContextCompat.startForegroundService(context, i);
                        } else {
                            Intent i = new Intent(context, RingtonePlayerService.class);
                            i.setAction(RingtonePlayerService.STOP_SERVICE);
                            context.startService(i);
                        }
                    }
                    // Opens the store listing for this app's own package name, where the phone
                    // has an app for store links.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // If no app handles market links, the exception is caught and ignored, and the
                    // Activity still finishes.
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                    context.finish();

                }else {
                    if(RingtonePlayerService.isServiceStarted){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent i = new Intent(context, RingtonePlayerService.class);
                            i.setAction(RingtonePlayerService.STOP_SERVICE);
                            ContextCompat.startForegroundService(context, i);
                        } else {
                            Intent i = new Intent(context, RingtonePlayerService.class);
                            i.setAction(RingtonePlayerService.STOP_SERVICE);
                            context.startService(i);
                        }
                    }
                    dialog.cancel();
                    context.finish();

                }

            }
        });


        // Declining stores the same locked flag as rating, then stops the service and closes.
        notInlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(context).edit();
                shared.putBoolean("locked", true);
                shared.commit();
                if(RingtonePlayerService.isServiceStarted){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent i = new Intent(context, RingtonePlayerService.class);
                        i.setAction(RingtonePlayerService.STOP_SERVICE);
                        ContextCompat.startForegroundService(context, i);
                    } else {
                        Intent i = new Intent(context, RingtonePlayerService.class);
                        i.setAction(RingtonePlayerService.STOP_SERVICE);
                        context.startService(i);
                    }
                }
                dialog.cancel();
                context.finish();

            }
        });
        // Postponing skips the preference write, so the locked flag stays as it was. Otherwise it
        // closes the same way as the other paths.
        maybelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RingtonePlayerService.isServiceStarted){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent i = new Intent(context, RingtonePlayerService.class);
                        i.setAction(RingtonePlayerService.STOP_SERVICE);
                        ContextCompat.startForegroundService(context, i);
                    } else {
                        Intent i = new Intent(context, RingtonePlayerService.class);
                        i.setAction(RingtonePlayerService.STOP_SERVICE);
                        context.startService(i);
                    }
                }
                dialog.cancel();
                context.finish();

            }
        });
        // This assignment sets the field that all three listeners cancel.
        dialog= builder.create();
        dialog.show();

        return dialog;

    }

    /**
     * Same as showDialog, but the button finishes the host Activity before it dismisses the
     * dialog.
     */
    public Dialog exitApp(int themeId, String title, String text)
    {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;

    }

}
