/*
 * Lists the favourite entries of both dictionary tables as two-line rows of word and translation.
 * The list is reloaded from the database each time the screen comes to the front. onCreate builds
 * the adapter with no cursor, onResume swaps in a fresh query result, and onDestroy drops the
 * cursor before closing the helper that owns the database. A tapped row is turned back into the
 * table type and _id that Edit reads from its extras.
 */
package ru.alrania.lezgidictionary.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import ru.alrania.lezgidictionary.R;
import ru.alrania.lezgidictionary.data.DBHelper;

/**
 * Screen listing the favourite entries of both tables; tapping one opens it in Edit.
 */
public class Favorites extends DrawerActivity {

    /**
     * Opened in onCreate and closed in onDestroy; every cursor the adapter shows reads from its
     * myDataBase.
     */
    DBHelper db;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDrawerContentView(R.layout.activity_favorites);

        db = new DBHelper(this);
        // The cursor starts null and onResume fills it in; word goes to text1 and translation to
        // text2, and flags 0 turns off automatic requery.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"word", "translation"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = (ListView) findViewById(R.id.listFavorites);
        list.setAdapter(adapter);
        // Each row carries the Edit "type" of its table beside its _id.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                // Positions follow the order of the UNION ALL result, so moving the adapter's
                // cursor to the tapped position gives that row's type and _id.
                cursor.moveToPosition(position);
                Intent goToEdit = new Intent(Favorites.this, Edit.class);
                goToEdit.putExtra("type", cursor.getString(cursor.getColumnIndex("type")));
                goToEdit.putExtra("id", cursor.getLong(cursor.getColumnIndex("_id")));
                startActivity(goToEdit);
            }
        });
    }

    /**
     * Reloads the list, so that an entry edited meanwhile shows as it is now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each table has its own _id sequence, so the same _id can appear in both; the constant
        // type column tells them apart, with "rus" for ruslez and "lezgi" for lezrus. favorites is
        // compared with the string "1" to match its TEXT column.
        String selectFavorites = "SELECT _id, word, translation, ? AS type FROM ruslez WHERE favorites = ? "
                + "UNION ALL SELECT _id, word, translation, ? FROM lezrus WHERE favorites = ?";
        // changeCursor closes the cursor it replaces, so each resume does not leave the previous
        // query open.
        adapter.changeCursor(db.myDataBase.rawQuery(selectFavorites, new String[]{"rus", "1", "lezgi", "1"}));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's cursor is closed before the helper, so no cursor stays open on a closed
        // database.
        adapter.changeCursor(null);
        db.close();
    }
}
