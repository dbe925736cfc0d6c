/*
 * Gives each subclass screen a toolbar, a left navigation drawer and an app version label in the
 * drawer header, all set up by one call to setDrawerContentView from onCreate. Back presses and
 * drawer item choices look up drawer_layout again, so every subclass layout must contain the
 * toolbar, drawer_layout and nav_view ids. Choosing another screen's item starts that screen and
 * finishes the current one, so it replaces the current screen instead of stacking on top of it.
 */
package ru.alrania.lezgidictionary.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import ru.alrania.lezgidictionary.R;

/**
 * Toolbar, navigation drawer and version label of the Favorites and About screens, set up as Add
 * and Edit set up theirs.
 */
public abstract class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Must be called in place of setContentView, because the views looked up next only exist once
     * the layout is set.
     */
    protected void setDrawerContentView(int layoutResID) {
        setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the toolbar toggle icon to match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header 0 is the drawer's first header view; the label shows the installed versionName,
        // giving "Версия: 1.0" in AddTest.
        TextView version = navigationView.getHeaderView(0).findViewById(R.id.txtVersion);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("Версия: " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press, so back closes the drawer first and leaves the
        // screen only once it is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The item of the current screen only closes the drawer; the others start their screen and
     * finish this one.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> target = null;
        if (id == R.id.nav_add) {
            target = Add.class;
        } else if (id == R.id.nav_favorites) {
            target = Favorites.class;
        } else if (id == R.id.nav_about) {
            target = About.class;
        }
        // An unknown item leaves target null, and the current screen's own item matches
        // getClass(); both cases only close the drawer, as the tests check for nav_add on Add and
        // nav_about on About.
        if (target != null && target != getClass()) {
            startActivity(new Intent(this, target));
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }
}
