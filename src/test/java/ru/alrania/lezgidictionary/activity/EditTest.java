/*
 * Checks the Edit screen against rows written straight into the database. Edit reads a "type"
 * extra that names the table and an "id" extra that names the row, shows that row's word and
 * translation, and saves changes back to the same row. The tests also cover refusing empty fields,
 * the mail chooser, the clear button and leaving Edit through the drawer.
 */
package ru.alrania.lezgidictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.alrania.lezgidictionary.R;
import ru.alrania.lezgidictionary.data.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /** Stores a row the way Add does and returns its _id. */
    static long store(String table, String word, String translation, String favorites) {
        // A short-lived helper, closed before returning, writes the row before the activity under
        // test opens its own helper.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        ContentValues cV = new ContentValues();
        cV.put("word", word);
        cV.put("translation", translation);
        cV.put("favorites", favorites);
        // insert returns the new _id; in a fresh database each table numbers its rows from 1 on
        // its own.
        long id = db.myDataBase.insert(table, null, cV);
        db.close();
        return id;
    }

    /**
     * Gives Edit the same extras that Favorites puts on its click intent, then brings it to the
     * resumed state.
     */
    private Edit open(String type, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit.class)
                .putExtra("type", type).putExtra("id", id);
        return Robolectric.buildActivity(Edit.class, intent).setup().get();
    }

    private static String text(Edit edit, int id) {
        return ((EditText) edit.findViewById(id)).getText().toString();
    }

    /**
     * True only when the save button, the mail box and the translation field are all enabled, as
     * they are once a row has loaded.
     */
    private static boolean formEnabled(Edit edit) {
        return edit.findViewById(R.id.btnEdit).isEnabled() && edit.findViewById(R.id.sendCheck).isEnabled()
                && edit.findViewById(R.id.txtMultiLine).isEnabled();
    }

    @Test
    public void opensRowOfItsTableOrNothing() {
        store("ruslez", "дом", "кӏвал", "0");
        long id = store("lezrus", "кӏвал", "дом", "0");
        // Both tables hold a row with _id 1 here, so finding "кӏвал" shows that "lezgi" chose
        // lezrus.
        Edit edit = open("lezgi", id);
        assertEquals("кӏвал", text(edit, R.id.txtSearch));
        assertEquals("дом", text(edit, R.id.txtMultiLine));
        assertTrue(formEnabled(edit));

        // ruslez holds only _id 1, so "rus" with id 2 finds no row: both fields stay empty and all
        // three controls stay disabled.
        Edit missing = open("rus", id + 1);
        assertEquals("", text(missing, R.id.txtSearch));
        assertEquals("", text(missing, R.id.txtMultiLine));
        assertFalse(missing.findViewById(R.id.btnEdit).isEnabled() || missing.findViewById(R.id.sendCheck).isEnabled()
                || missing.findViewById(R.id.txtMultiLine).isEnabled());
    }

    @Test
    public void savesRowAndRefusesEmptyFields() {
        long id = store("ruslez", "дом", "кӏвал", "1");
        store("lezrus", "кӏвал", "дом", "0");
        Edit edit = open("rus", id);
        ((EditText) edit.findViewById(R.id.txtSearch)).setText(" Дома ");
        ((EditText) edit.findViewById(R.id.txtMultiLine)).setText(" Кӏвалера ");
        // Saving trims both fields; the word keeps its case, "Дома", while the translation is
        // lower-cased to "кӏвалера", and favorites "1" is kept.
        edit.findViewById(R.id.btnEdit).performClick();
        assertEquals("Слово \"Дома\" отредактировано", ShadowToast.getTextOfLatestToast());
        assertEquals("Дома|кӏвалера|1;", AddTest.rows(edit.db.myDataBase.rawQuery("SELECT word, translation, favorites FROM ruslez", null)));
        // The lezrus row is unchanged, so the update touches only the opened table and _id.
        assertEquals("кӏвал|дом|0;", AddTest.rows(edit.db.myDataBase.rawQuery("SELECT word, translation, favorites FROM lezrus", null)));

        ((EditText) edit.findViewById(R.id.txtSearch)).setText("");
        // An empty word or translation is refused with its own toast, and the translation toast
        // differs from Add's; the saved row stays as it was.
        edit.findViewById(R.id.btnEdit).performClick();
        assertEquals("Введите слово", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.txtSearch)).setText("дом");
        ((EditText) edit.findViewById(R.id.txtMultiLine)).setText("");
        edit.findViewById(R.id.btnEdit).performClick();
        assertEquals("Введите перевод слова", ShadowToast.getTextOfLatestToast());
        assertEquals("Дома|кӏвалера|1;", AddTest.rows(edit.db.myDataBase.rawQuery("SELECT word, translation, favorites FROM ruslez", null)));
    }

    @Test
    public void checkboxSendsMail() {
        Edit edit = open("rus", store("ruslez", "дом", "кӏвал", "0"));
        ((CheckBox) edit.findViewById(R.id.sendCheck)).setChecked(true);
        ((Button) edit.findViewById(R.id.btnEdit)).performClick();
        // The next started intent is the chooser, and its EXTRA_INTENT holds the mail, whose body
        // uses the loaded row's text unchanged.
        Intent mail = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Редактирование слова в Лезгинском словаре", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Слово: дом - Перевод: кӏвал", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearButtonClearsWord() {
        Edit edit = open("rus", store("ruslez", "дом", "кӏвал", "0"));
        // Clear empties only the word field.
        edit.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(edit, R.id.txtSearch));
        assertEquals("кӏвал", text(edit, R.id.txtMultiLine));
    }

    @Test
    public void drawerAddStartsAddAndFinishes() {
        Edit edit = open("rus", store("ruslez", "дом", "кӏвал", "0"));
        ((NavigationView) edit.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_add, 0);
        // Any item other than the current screen's starts its screen, so Add is started and Edit
        // finishes.
        assertEquals(Add.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }
}
