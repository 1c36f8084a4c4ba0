/*
 * Shows the points total, a calendar marking past check-in days, a check-in button and a share
 * button, all backed by the shared CheckInManager. onCreate wires up the views. A check-in or
 * share that earns points updates the total and fades out a label showing the gain. Sharing starts
 * from the owner activity with request code 4135, so that activity must forward its result to
 * handleShareResult, which grants the share point. Builder only carries the context used to build
 * the dialog.
 */
package com.movie.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.movie.checkin.CheckInManager;
import com.movie.checkin.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Locale;

public class CheckInDialog extends Dialog{

    Button checkInButton;
    MaterialCalendarView calendarView;
    TextView pointsText;
    TextView pointsAddedText;
    Button shareButton;
    CheckInManager manager;
    /**
     * Set after any check-in attempt, at the same time the button is disabled.
     */
    boolean checkedInToday = false;
    Context context;

    /**
     * Of the builder, only the context passed alongside it is kept.
     */
    public CheckInDialog(Context context, Builder builder){
        super(context);
        this.context = context;
    }

    /**
     * Acts only on request code 4135 with RESULT_OK. It uses the manager and views set in
     * onCreate, so the dialog must already have been created. The shown gain is the total after
     * minus the total before, so 10 points before a granted share reads +1.
     */
    public void handleShareResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 4135) {
            if (resultCode == Activity.RESULT_OK) {
                int from = this.manager.getPoints();
                if(this.manager.shareForPoints()) {
                    shareButton.setText("Yah Shared");

                    pointsText.setText(String.valueOf(manager.getPoints()));

                    pointsAddedText.setText(String.format(Locale.US, "+%d", manager.getPoints() - from));
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(1500);
                    fadeOut.setRepeatCount(0);
                    // Fill-after leaves the label fully transparent once the 1.5 second fade ends,
                    // rather than letting it reappear.
                    fadeOut.setFillAfter(true);
                    pointsAddedText.startAnimation(fadeOut);
                }else{
                    shareButton.setText("Already Shared, Comeback Tmr!");
                }


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context satisfies CheckInManager.init whichever context the dialog was
        // built with.
        manager = CheckInManager.getInstance(this.context.getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.checkin_dialog);

        this.pointsAddedText = findViewById(R.id.add_point);

        this.calendarView = findViewById(R.id.calendarView);
        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        calendarView.setClickable(false);
        // With selection mode none, users cannot mark days; check-in days are marked only by the
        // setDateSelected calls in this code.
        this.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        this.calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
            }
        });

        checkInButton = findViewById(R.id.button);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total before the attempt, used to show how many points were gained.
                int from = manager.getPoints();
                if (CheckInDialog.this.manager.checkIn()) {

                    // pointsText is assigned further down in onCreate, but before any click can
                    // reach this line.
                    pointsText.setText(String.valueOf(manager.getPoints()));

                    CheckInDialog.this.calendarView.setDateSelected(CalendarDay.today(), true);
                    CheckInDialog.this.checkedInToday = true;
                    CheckInDialog.this.checkInButton.setText("Already Checked. Come back Tmr!");
                    CheckInDialog.this.checkInButton.setClickable(false);

                    pointsAddedText.setText(String.format(Locale.US, "+%d", manager.getPoints() - from));
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(1500);
                    fadeOut.setRepeatCount(0);
                    fadeOut.setFillAfter(true);
                    pointsAddedText.startAnimation(fadeOut);
                }else{
                    // A refused check-in means a date on or after today is already stored, so the
                    // button is disabled and the points are left unchanged.
                    CheckInDialog.this.checkedInToday = true;
                    CheckInDialog.this.checkInButton.setText("Already Checked. Come back Tmr!");
                    CheckInDialog.this.checkInButton.setClickable(false);
                }
            }
        });

        this.pointsText = findViewById(R.id.point_num);
        pointsText.setText(String.valueOf(manager.getPoints()));

        // Each stored check-in day is marked on the calendar when the dialog opens.
        for(int i=0; i<this.manager.getDates().size(); i++){
            // Date.getYear counts from 1900; getMonth starts at 0, as CalendarDay.from months do.
            this.calendarView.setDateSelected(CalendarDay.from(manager.getDates().get(i).getYear() + 1900,manager.getDates().get(i).getMonth(),manager.getDates().get(i).getDate()), true);
        }

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invitation intent is tried first. If building or launching it throws, a
                // plain-text send chooser with the store link is used instead, and a toast reports
                // the failure. That fallback uses startActivity, so it never reaches
                // handleShareResult and earns no points.
                try{
                    Intent intent = new AppInviteInvitation.IntentBuilder("\nLet me recommend you this application\n\n")
                            .setMessage("\nLet me recommend you this application\n\n")
                            .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                            .setCallToActionText("Share it now").build();
                    // The result is delivered to the owner activity, not to the dialog.
                    getOwnerActivity().startActivityForResult(intent, 4135);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + appLink + "\n\n");
                    sendIntent.setType("text/plain");

                    getOwnerActivity().startActivity(Intent.createChooser(sendIntent, "choose one"));
                    Toast.makeText(context, "Failed to initialize share", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Holds only the context; build passes it to the dialog constructor.
     */
    public static class Builder{
        Context context;
        public Builder(Context context){
            this.context = context;
        }

        public CheckInDialog build(){
            return new CheckInDialog(context, this);
        }
    }

}
