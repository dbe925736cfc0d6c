/*
 * Shows the about layout inside the shared toolbar and drawer frame, which also handles its
 * navigation and back presses.
 */
package ru.alrania.lezgidictionary.activity;

import android.os.Bundle;

import ru.alrania.lezgidictionary.R;

/**
 * Screen with a short text about the app.
 */
public class About extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDrawerContentView(R.layout.activity_about);
    }
}
