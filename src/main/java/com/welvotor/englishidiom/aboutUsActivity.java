/*
 * Shows the about screen layout, makes its toolbar the action bar with an up arrow, and titles it
 * "About us".
 */
package com.welvotor.englishidiom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The idiom app's about screen, opened from the home hub.
 */
public class aboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_idiom_lib);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // Works only after setSupportActionBar above; called earlier, getSupportActionBar could
        // return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("About us");
    }
}
