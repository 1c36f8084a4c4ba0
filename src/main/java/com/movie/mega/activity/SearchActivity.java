/*
 * Hosts a HomeFragment built from the "keyword" extra in the search container and exposes the
 * loading bar so it can be shown or hidden.
 */
package com.movie.mega.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.movie.mega.R;
import com.movie.mega.fragment.HomeFragment;

/**
 * Search results for the "keyword" extra, shown by HomeFragment.
 */
public class SearchActivity extends AppCompatActivity {
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        loadingBar = findViewById(R.id.loading_bar);
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_container, HomeFragment.newInstance(getIntent().getStringExtra("keyword")))
                    .commit();
        }
    }

    public void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
    }
}
