/*
 * Drives the Add screen through Robolectric by filling its two text fields and pressing its
 * button, then checks the toasts, the ruslez and lezrus rows and the started intents. The tests
 * pin down Add's rules: words are trimmed and lower-cased, a spinner picks the target table, empty
 * fields and already stored words are refused, a mail chooser is optional, and the controls are
 * enabled only while both fields hold text. It also holds rows and settle, which EditTest and
 * FavoritesTest reuse.
 */
package ru.alrania.lezgidictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.lezgidictionary.R;

@RunWith(RobolectricTestRunner.class)
public class AddTest {

    private Add add;
    private EditText word;
    private EditText translation;
    private Button btnAdd;
    private CheckBox sendCheck;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start, resume and visible, so the layout,
        // drawer and database helper exist before the fields are looked up.
        add = Robolectric.buildActivity(Add.class).setup().get();
        word = (EditText) add.findViewById(R.id.txtWord);
        translation = (EditText) add.findViewById(R.id.txtTranslation);
        btnAdd = (Button) add.findViewById(R.id.btnAdd);
        sendCheck = (CheckBox) add.findViewById(R.id.sendCheck);
    }

    /**
     * The form reacts to each setText before the click, so the button is already enabled when both
     * values are non-empty.
     */
    private void addPair(String w, String t) {
        word.setText(w);
        translation.setText(t);
        btnAdd.performClick();
    }

    /**
     * Turns each row's first three columns into "a|b|c;", so a whole table compares as one string
     * and an empty table as "". It closes the cursor, so callers must not use it afterwards.
     */
    static String rows(Cursor c) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append(';');
        }
        c.close();
        return sb.toString();
    }

    private String table(String name) {
        // Reads through the activity's own helper, so it sees exactly the rows Add wrote.
        return rows(add.db.myDataBase.rawQuery("SELECT word, translation, favorites FROM " + name, null));
    }

    @Test
    public void addsRussianWordLowercasedAndClearsForm() {
        // Surrounding spaces are trimmed and both parts are lower-cased, so "  Дом " is stored as
        // "дом" and " Кӏвал " as "кӏвал", with favorites "0"; both fields are emptied afterwards.
        addPair("  Дом ", " Кӏвал ");
        assertEquals("дом|кӏвал|0;", table("ruslez"));
        assertEquals("", table("lezrus"));
        assertEquals("Слово \"дом\" добавлено", ShadowToast.getTextOfLatestToast());
        assertEquals("", word.getText().toString());
        assertEquals("", translation.getText().toString());
    }

    @Test
    public void addsLezgiWordToLezrus() {
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        // The spinner selection reaches its listener through a posted message, so the main looper
        // is idled before adding; position 1 sends the word to lezrus.
        shadowOf(Looper.getMainLooper()).idle();
        addPair("Кӏвал", "Дом");
        assertEquals("кӏвал|дом|0;", table("lezrus"));
        assertEquals("", table("ruslez"));
        assertEquals("Слово \"кӏвал\" добавлено", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyFieldsAndDuplicates() {
        // Each empty field gets its own toast and stores nothing; "   " counts as empty because it
        // is trimmed.
        addPair("", "кӏвал");
        assertEquals("Введите слово", ShadowToast.getTextOfLatestToast());
        addPair("дом", "   ");
        assertEquals("Введите перевод", ShadowToast.getTextOfLatestToast());
        assertEquals("", table("ruslez"));

        addPair("дом", "кӏвал");
        // "Дом" lower-cases to the stored "дом", so it counts as a duplicate even with a different
        // translation, and the first row stays unchanged.
        addPair("Дом", "хал");
        assertEquals("Слово \"дом\" уже есть", ShadowToast.getTextOfLatestToast());
        assertEquals("дом|кӏвал|0;", table("ruslez"));
    }

    @Test
    public void checkboxSendsMail() {
        word.setText("Дом");
        translation.setText("кӏвал");
        sendCheck.setChecked(true);
        btnAdd.performClick();
        // With the box checked, pressing add starts a chooser wrapping an ACTION_SEND mail, and
        // the body keeps the word as typed, "Дом".
        Intent chooser = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Добавление нового слова в Лезгинский словарь", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Слово: Дом - Перевод: кӏвал", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The box is unchecked after sending, so each mail needs the box checked again.
        assertFalse(sendCheck.isChecked());
    }

    @Test
    public void formEnablesAndClears() {
        View clear = add.findViewById(R.id.btnClearForAdd);
        // While both fields are empty, the add button and the check box start disabled and the
        // clear button is invisible.
        assertFalse(btnAdd.isEnabled() || sendCheck.isEnabled());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        word.setText("дом");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The clear button appears as soon as the word has text, but adding needs both fields.
        assertFalse(btnAdd.isEnabled());
        translation.setText("кӏвал");
        assertTrue(btnAdd.isEnabled() && sendCheck.isEnabled());
        translation.setText("");
        assertFalse(btnAdd.isEnabled() || sendCheck.isEnabled());

        translation.setText("кӏвал");
        // Clear empties only the word field and leaves the translation, and the form goes back to
        // disabled.
        clear.performClick();
        assertEquals("", word.getText().toString());
        assertEquals("кӏвал", translation.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertFalse(btnAdd.isEnabled() || sendCheck.isEnabled());

        word.setText("дом");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        // Switching the spinner language empties both fields once idling the looper delivers the
        // selection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", word.getText().toString());
        assertEquals("", translation.getText().toString());
    }

    /** Lets the drawer's closing slide run to its end, as drawing frames would. */
    static void settle(DrawerLayout drawer) {
        // Advancing the main looper by a second lets the drawer's scroller run out. computeScroll
        // then applies the final position, since no frames are drawn here, and the last idle runs
        // whatever was posted when the drawer settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerNavigatesAndShowsVersion() {
        NavigationView nav = (NavigationView) add.findViewById(R.id.nav_view);
        DrawerLayout drawer = (DrawerLayout) add.findViewById(R.id.drawer_layout);
        assertEquals("Версия: 1.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.txtVersion)).getText().toString());

        // Opening without animation opens the drawer at once; on Add, Add's own item must only
        // close the drawer, starting nothing and not finishing the screen.
        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(R.id.nav_add, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());

        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer and keeps the screen.
        add.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(add.isFinishing());

        // Each other item starts its screen, and the started intents are read back in order; Add
        // is finishing after the first, yet the second item still starts Favorites.
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(About.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        assertEquals(Favorites.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(add.isFinishing());
    }
}
