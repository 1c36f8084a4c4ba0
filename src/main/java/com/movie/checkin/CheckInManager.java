/*
 * Tracks daily check-ins and a points balance, kept as one JSON object in the default shared
 * preferences, and binds a floating button that opens the check-in dialog. One shared instance is
 * made on the first getInstance call; it loads the stored records and works out the current
 * streak. checkIn, shareForPoints, addPoints and deductPoints then change the records in memory
 * and write the whole object back. Points for a check-in grow with the streak through
 * getStreakBonus. The records are only loaded once init obtains an application, so every other
 * method relies on init having succeeded.
 */
package com.movie.checkin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.movie.checkin.dialog.CheckInDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import model.Records;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CheckInManager {
    Application application;
    /**
     * Set once by getInstance and reused afterwards, so every caller shares the same records and
     * streak.
     */
    static CheckInManager instance;
    Records records;
    boolean initialized = false;
    /**
     * Count of consecutive check-in days ending yesterday, worked out in init and raised by one on
     * each successful checkIn.
     */
    int streak  = 0;

    public static CheckInManager getInstance(Context context){
        if(instance == null){
            CheckInManager manager = new CheckInManager();
            manager.init(context);
            instance = manager;
        }
        return instance;
    }

    public void init(Context context){
        // Any context leads to its application, so an activity passed first still initializes the
        // manager.
        try {
            this.application = (Application) context.getApplicationContext();
        } catch (Exception ex) {
            Log.e("CheckIn", "The context is not an application instance.");
            return;
        }
        JodaTimeAndroid.init(this.application);
        this.records = this.loadRecords();
        Date now = new Date();
        List<Date> datas = this.records.getDates();
        // The backward walk below relies on the dates being in ascending order, which checkIn
        // keeps by sorting before it appends.
        if(datas.size() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(datas.get(datas.size() - 1));
            cal.add(Calendar.DATE, 1);
            // The streak only counts when the newest stored day is exactly yesterday; otherwise it
            // is 0, even when the newest day is today.
            if (new LocalDate(cal.getTime()).equals(new LocalDate(now))){
                int i=0;
                // Each pass checks that a day plus one equals the next stored day and stops at the
                // first gap. For stored days 1, 2 and 3 with today the 4th, both pairs match, the
                // loop ends with i = 3 and the streak is 3. With a single stored day the loop does
                // not run and i stays 1.
                for(i=1; i<datas.size();i++){
                    Date nextDate = datas.get(datas.size() - 1 - i);
                    Calendar tmp = Calendar.getInstance();
                    tmp.setTime(nextDate);
                    tmp.add(Calendar.DATE, 1);
                    if(!new LocalDate(tmp.getTime()).equals(new LocalDate(datas.get(datas.size() - i)))) {
                        break;
                    }
                }
                this.streak = i;

            }else{
                this.streak = 0;
            }
        }
        this.initialized = true;
    }

    public List<Date> getDates(){
        return this.records.getDates();
    }

    /**
     * Grants one point at most once per calendar day. Today's local date must be strictly after
     * the stored shared date, and the shared date then moves to now before the records are saved.
     */
    public boolean shareForPoints(){
        Date today = new Date();
        LocalDate _today = new DateTime(today).toLocalDate();

        LocalDate sharedDate = new DateTime(this.records.getSharedDate()).toLocalDate();
        int compare = _today.compareTo(sharedDate);
        if(compare > 0){
            this.addPoints(1);
            this.records.setSharedDate(today);
            this.saveRecords(this.records);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Refuses the check-in when any stored date falls on today or later. Otherwise it stores today
     * with the clock fields zeroed, grows the streak and adds its bonus.
     */
    public boolean checkIn(){
        Date today = new Date();
        LocalDate _today = new DateTime(today).toLocalDate();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        List<Date> dates = this.records.getDates();
        // Sorting in place keeps the list ascending, and appending today at the end keeps that
        // order for init.
        Collections.sort(dates);
        if(dates.size() > 0){
            for (int i=0; i<dates.size(); i++){
                LocalDate date2 = new DateTime(dates.get(i)).toLocalDate();
                int compare = _today.compareTo(date2);
                if(compare <= 0){
                    return false;
                }
            }
        }

        dates.add(dates.size(), today);

        this.streak += 1;
        // For example, a streak going from 5 to 6 earns 2 points.
        this.addPoints(this.getStreakBonus(this.streak));

        this.records.setDates(dates);
        this.saveRecords(this.records);
        return true;
    }

    /**
     * Saves straight away; checkIn then saves again once its new dates are set.
     */
    void addPoints(int points){
        int cumulatePoints = this.records.getCumulatePoints() + points;
        this.records.setCumulatePoints(cumulatePoints);
        this.saveRecords(this.records);
    }

    /**
     * No lower bound is applied, so the balance can drop below zero.
     */
    public void deductPoints(int points){
        int cumulatePoints = this.records.getCumulatePoints() - points;
        this.records.setCumulatePoints(cumulatePoints);
        this.saveRecords(this.records);
    }

    public int getPoints(){
        return this.records.getCumulatePoints();
    }

    /**
     * The whole records object is written under one fixed key, and apply completes the write
     * asynchronously.
     */
    public void saveRecords(Records records){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.application);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CheckIn_Config_2dsa",new Gson().toJson(records)).apply();
    }

    public Records loadRecords(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.application);
        String json = settings.getString("CheckIn_Config_2dsa","");
        // A missing key returns the empty default, which starts a fresh, empty set of records.
        if(TextUtils.isEmpty(json)) {
            return new Records();
        }else{
            return new Gson().fromJson(json,Records.class);
        }
    }

    /**
     * Optional hook that receives each newly built dialog before it is shown.
     */
    BuildListener listener;

    public void bindCheckInButton(FloatingActionButton fab, final Activity activity){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CheckInDialog dialog = new CheckInDialog.Builder(activity).build();
                if(listener != null) listener.onBuild(dialog);
                // The dialog's share button starts activities through its owner, so the owner must
                // be set before the dialog is shown.
                dialog.setOwnerActivity(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * The thresholds are strict: streaks of 1 to 5 earn 1 point, 6 to 10 earn 2, 11 to 15 earn 4,
     * and 16 or more earn 5.
     */
    int getStreakBonus(int streak){
        int bonous = 1;
        if(streak > 15){
            bonous = 5;
        }else if(streak > 10){
            bonous = 4;
        }else if(streak > 5){
            bonous = 2;
        }
        return bonous;
    }


    public void setBuildListener(BuildListener listener){
        this.listener = listener;
    }

    public interface BuildListener{
        void onBuild(com.movie.checkin.dialog.CheckInDialog dialog);
    }
}
