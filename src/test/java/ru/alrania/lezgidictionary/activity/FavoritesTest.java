/*
 * Checks the Favorites list against rows stored beforehand in both tables, and checks the About
 * screen's text and drawer behaviour. Favorites is built after the rows are stored, because it
 * reads them when it resumes.
 */
package ru.alrania.lezgidictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.alrania.lezgidictionary.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void listsFavoritesOfBothTablesAndOpensEdit() {
        // Two of the three rows are favourites, one in each table, so the list must merge both
        // tables and leave out "вода".
        EditTest.store("ruslez", "дом", "кӏвал", "1");
        EditTest.store("ruslez", "вода", "яд", "0");
        long lezgiId = EditTest.store("lezrus", "цӏай", "огонь", "1");
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        ListView list = (ListView) favorites.findViewById(R.id.listFavorites);
        assertEquals(2, list.getAdapter().getCount());
        // In this result the ruslez part of the UNION ALL comes first, so the lezrus row is at
        // position 1.
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("цӏай", second.getText().toString());

        // ruslez also has an _id 1, so the click must carry "lezgi" along with the lezrus _id for
        // Edit to open the right row.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent edit = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        assertEquals("lezgi", edit.getStringExtra("type"));
        assertEquals(lezgiId, edit.getLongExtra("id", -1));
    }

    @Test
    public void aboutShowsItsTextAndDrawerNavigates() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The about screen shows the about_text string resource.
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
        NavigationView nav = (NavigationView) about.findViewById(R.id.nav_view);
        DrawerLayout drawer = (DrawerLayout) about.findViewById(R.id.drawer_layout);

        drawer.openDrawer(GravityCompat.START, false);
        // Back only closes the open drawer. Then the About item does nothing on About, while the
        // Add item starts Add and finishes About.
        about.onBackPressed();
        AddTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || about.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertFalse(about.isFinishing());
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        nav.getMenu().performIdentifierAction(R.id.nav_add, 0);
        assertEquals(Add.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }
}
