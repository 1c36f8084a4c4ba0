package com.movie.mega;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.SecurityChecker;
import com.squareup.picasso.Picasso;

/**
 * The app's start: creates the movie sources and configures them from the params config.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A second App in the same process (tests) keeps the first Picasso.
        }
        SecurityChecker.ParamsConfig config = SecurityChecker.loadParamsConfig();
        PlaybackFlags.loggingEnabled = true;
        MovieSourceRegistry.initSources();
        MovieSourceRegistry.setPriorities(config.getPriorities());
        MovieSourceRegistry.applyBaseUrls(config.getBaseUrls());
        MovieSourceRegistry.applyDomains(config.getDomains());
    }

    public void logEvent(String event, Bundle params) {
        Log.i("App", event + (params != null ? " " + params : ""));
    }
}
