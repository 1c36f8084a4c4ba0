/*
 * Shows a full-screen VideoView with a MediaController, points it at the "link" extra and starts
 * playback. When a non-empty "subtitle" URL is given, a background thread opens it and passes the
 * stream to the VideoView on the UI thread as an English WebVTT track.
 */
package com.movie.mega.activity;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Plays the "link" extra with the platform's VideoView, titled by "title", with the "subtitle"
 * extra's WebVTT track when one is given.
 */
public class PlayerActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        setTitle(getIntent().getStringExtra("title"));
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
        String subtitle = getIntent().getStringExtra("subtitle");
        if (subtitle != null && !subtitle.isEmpty()) {
            // The URL is opened off the main thread, because network access on it throws on
            // Android.
            new Thread(() -> {
                try {
                    InputStream in = new URL(subtitle).openStream();
                    // Views may only be touched on the UI thread, so only the opened stream
                    // crosses back.
                    runOnUiThread(() -> videoView.addSubtitleSource(in,
                            MediaFormat.createSubtitleFormat("text/vtt", Locale.ENGLISH.getLanguage())));
                } catch (Exception e) {
                    // A failed subtitle is only logged, and playback continues without it.
                    Log.e("PlayerActivity", "subtitle " + subtitle, e);
                }
            }).start();
        }
        videoView.start();
    }
}
