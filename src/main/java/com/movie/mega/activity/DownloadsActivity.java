/*
 * Builds the screen in code, with no layout file: a vertical RecyclerView whose rows come from
 * DownloadAdapter.
 */
package com.movie.mega.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.adapter.DownloadAdapter;

/**
 * The download tasks of DownloadManager2, listed by DownloadAdapter.
 */
public class DownloadsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // A RecyclerView shows nothing without a layout manager, and LinearLayoutManager lays the
        // rows out as a vertical list.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new DownloadAdapter(this));
        setContentView(list);
    }
}
