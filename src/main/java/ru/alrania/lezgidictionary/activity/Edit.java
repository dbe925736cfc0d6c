/*
 * Screen for changing the text of one existing entry, identified by a table flag ("rus" or
 * "lezgi") and a row id carried in the launching intent's extras. onCreate wires the drawer and
 * version label, opens DBHelper, disables the save button and calls searchWord. searchWord loads
 * the row into the word and translation fields and re-enables the controls only when the row
 * exists. A tap on the save button checks both fields, calls saveChange to update that row by _id,
 * and optionally opens an email chooser with the edited texts.
 */
package ru.alrania.lezgidictionary.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.alrania.lezgidictionary.R;
import ru.alrania.lezgidictionary.data.DBHelper;

public class Edit extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private AutoCompleteTextView txtWord;
    /**
     * Row _id from the intent; Bundle.getLong yields 0 when the extra is absent.
     */
    private long wordID;
    /**
     * Selects the table: "rus" means ruslez and "lezgi" means lezrus; any other value makes
     * searchWord and saveChange do nothing.
     */
    private String type = "";
    DBHelper db;
    private EditText txtMultiLine;
    private CheckBox sendCheck;
    private Button btnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        TextView version = hView.findViewById(R.id.txtVersion);

        try
        {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionText = "Версия: " + info.versionName;
            version.setText(versionText);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The launching intent must carry a "type" string, since getString returns null when it is
        // absent and the later type.equals calls would then throw.
        Bundle bundle = getIntent().getExtras();

        type = bundle.getString("type");
        wordID = bundle.getLong("id");

        db = new DBHelper(this);
        // The returned database is not kept; every query below goes through db.myDataBase.
        db.getWritableDatabase();

        txtWord = (AutoCompleteTextView) findViewById(R.id.txtSearch);
        txtMultiLine = (EditText) findViewById(R.id.txtMultiLine);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        sendCheck = (CheckBox) findViewById(R.id.sendCheck);
        // The save button stays disabled unless searchWord finds the row and turns it on.
        btnEdit.setEnabled(false);
        searchWord(wordID, type);
    }

    /**
     * Loads the row with this _id; the id is a long joined into the SQL, so the query text holds
     * only a number. Each branch fills txtWord from the word column and txtMultiLine from
     * translation, so which language appears where depends on the table.
     */
    private void searchWord(long wordId, String type) {

        if(type.equals("rus")) {
            String selectWord = "SELECT * FROM ruslez WHERE _id = " + wordId;
            Cursor cursor = db.myDataBase.rawQuery(selectWord, null);
            try {
                if (cursor.getCount() != 0) {
                    sendCheck.setEnabled(true);
                    btnEdit.setEnabled(true);
                    btnEdit.setBackgroundResource(R.drawable.button_style);
                    txtMultiLine.setEnabled(true);
                    while (cursor.moveToNext()) {
                        String rus = cursor.getString(cursor.getColumnIndex("word"));
                        String lezgi = cursor.getString(cursor.getColumnIndex("translation"));
                        txtWord.setText(rus);
                        txtMultiLine.setText(lezgi);
                        btnEdit.setEnabled(true);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        else if(type.equals("lezgi")) {
            String selectWord = "SELECT * FROM lezrus WHERE _id = " + wordId;
            Cursor cursor = db.myDataBase.rawQuery(selectWord, null);
            try {
                if (cursor.getCount() != 0) {
                    sendCheck.setEnabled(true);
                    btnEdit.setEnabled(true);
                    btnEdit.setBackgroundResource(R.drawable.button_style);
                    txtMultiLine.setEnabled(true);
                    while (cursor.moveToNext()) {
                        String lezgi = cursor.getString(cursor.getColumnIndex("word"));
                        String rus = cursor.getString(cursor.getColumnIndex("translation"));
                        txtWord.setText(lezgi);
                        txtMultiLine.setText(rus);
                        btnEdit.setEnabled(true);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    /**
     * Writes the edited texts back to the row chosen by type and wordID. Only the translation is
     * lowercased, while the word is just trimmed; other columns such as favorites are left
     * untouched by the update.
     */
    private void saveChange() {
        String word = txtWord.getText().toString().trim();
        String translation = txtMultiLine.getText().toString().toLowerCase().trim();
        ContentValues cV = new ContentValues();
        cV.put("word", word);
        cV.put("translation", translation);

        if(type.equals("rus")) {

            int updatedRows = db.myDataBase.update("ruslez", cV, "_id= " + wordID, null);

            if (updatedRows == -1) {
                Toast.makeText(Edit.this, "Ошибка при сохранении изменений", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(Edit.this, "Слово \"" + word + "\" отредактировано", Toast.LENGTH_SHORT).show();
        }

        else if(type.equals("lezgi")){

            int updatedRows = db.myDataBase.update("lezrus", cV, "_id= " + wordID, null);

            if (updatedRows == -1) {
                Toast.makeText(Edit.this, "Ошибка при сохранении изменений", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(Edit.this, "Слово \"" + word + "\" отредактировано", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same mail layout as in Add with a different subject; the texts are trimmed but keep their
     * case.
     */
    public void sendMail() {
        String txtWrd = txtWord.getText().toString().trim();
        String txtTransl = txtMultiLine.getText().toString().trim();
        String mailSubject = "Редактирование слова в Лезгинском словаре";
        String mailText = "Слово: " + txtWrd + " - Перевод: " + txtTransl;

        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@dictionary.example"});
        sendMail.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        sendMail.putExtra(Intent.EXTRA_TEXT, mailText);
        sendMail.setType("message/rfc822");
        Intent i = Intent.createChooser(sendMail, "Выберите E-mail клиент");
        startActivity(i);
    }

    /**
     * Only a field with no characters at all is rejected here; trimming happens later in
     * saveChange.
     */
    public void onClickEditButton(View view) {

        if(txtWord.getText().toString().equals("") || txtMultiLine.getText().toString().equals("")) {
            if(txtWord.getText().toString().equals(""))
                Toast.makeText(Edit.this, "Введите слово", Toast.LENGTH_SHORT).show();
            else if(txtMultiLine.getText().toString().equals(""))
                Toast.makeText(Edit.this, "Введите перевод слова", Toast.LENGTH_SHORT).show();
        }
        else
            saveChange();

        // The mail is offered whenever the box is checked, including when the save was skipped for
        // an empty field.
        if(sendCheck.isChecked()) {
            sendMail();
        }
        // Re-enables the word field after every tap, whatever the outcome above.
        txtWord.setEnabled(true);
    }

    /**
     * Clears only the word; the translation and the save button state stay as they are.
     */
    public void onClearBtnClick(View view) {
        txtWord.setText("");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every destination, Add included, is started and this screen is finished, so coming back
        // to an entry needs a new launch with fresh extras.
        if (id == R.id.nav_add) {
            Intent goToAdd = new Intent(this, Add.class);
            startActivity(goToAdd);
            finish();
        } else if (id == R.id.nav_favorites) {
            Intent goToFavorites = new Intent(this, Favorites.class);
            startActivity(goToFavorites);
            finish();
        } else if (id == R.id.nav_about) {
            Intent goToAbout = new Intent(this, About.class);
            startActivity(goToAbout);
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
