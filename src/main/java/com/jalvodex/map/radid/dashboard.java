/*
 * Launcher screen whose only control, the albums button, starts MainActivity, the album list.
 */
package com.jalvodex.map.radid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The app's home and launcher: one button that opens the album list.
 */
public class dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        findViewById(R.id.albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context is used, so the album list opens as a fresh activity on
                // top of this one.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }
}
