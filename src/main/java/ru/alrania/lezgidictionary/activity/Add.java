/*
 * Screen for adding a new dictionary entry to one of two tables, ruslez or lezrus, chosen by the
 * spinner label. onCreate wires the navigation drawer, shows the app version in the drawer header,
 * opens DBHelper and looks up the views. onResume then attaches listeners that turn the add
 * button, the send checkbox and the clear button on and off as the two text fields change. A tap
 * on the add button runs addWord, which lowercases and trims both fields, rejects empty input or a
 * word already in the chosen table, and inserts the entry otherwise. It then optionally opens an
 * email chooser with the entry and clears the form; the helper opened in onCreate is closed in
 * onDestroy.
 */
package ru.alrania.lezgidictionary.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ru.alrania.lezgidictionary.R;
import ru.alrania.lezgidictionary.data.DBHelper;

/**
 * Implements the drawer listener itself, so onNavigationItemSelected receives the clicks from the
 * NavigationView registered in onCreate.
 */
public class Add extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private EditText txtWord;
    private EditText txtTranslation;
    private Spinner spinner;
    private ImageButton btnClearForAdd;
    /**
     * Package-private helper whose myDataBase handle addWord queries and writes directly; it is
     * created in onCreate and closed in onDestroy.
     */
    DBHelper db;
    private CheckBox sendCheck;
    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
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

        // The label reads versionName for this app's own package; if that lookup fails, the label
        // keeps its layout text and only a stack trace is printed.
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

        db = new DBHelper(this);
        spinner = (Spinner)findViewById(R.id.spinner);
        // Spinner entries come from R.array.types, and addWord later compares the selected entry's
        // text, not its position, so the array texts decide which table receives a word.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.types, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        txtWord = (EditText)findViewById(R.id.txtWord);
        txtTranslation = (EditText)findViewById(R.id.txtTranslation);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnClearForAdd = (ImageButton)findViewById(R.id.btnClearForAdd);
        sendCheck = (CheckBox) findViewById(R.id.sendCheck);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        txtWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear button shows only while the word field is both focused and non-empty;
                // for example, focusing a field holding "abc" shows it, and leaving the field
                // hides it.
                if (hasFocus && txtWord.getText().toString().length() > 0) {
                    btnClearForAdd.setVisibility(View.VISIBLE);
                } else {
                    btnClearForAdd.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The translation watcher enables and colours the add button and checkbox on a change, and
        // hides nothing by itself until the text after the edit is empty.
        txtTranslation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!txtTranslation.getText().equals("")) {
                    sendCheck.setEnabled(true);
                    btnAdd.setEnabled(true);
                    btnAdd.setBackgroundResource(R.drawable.button_style);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged for the same edit, so clearing the
                // field ends with the controls disabled and greyed even though onTextChanged
                // enabled them a moment earlier.
                if (s.length() == 0) {
                    sendCheck.setEnabled(false);
                    btnAdd.setEnabled(false);
                    btnAdd.setBackgroundResource(R.drawable.button_style_nocolor);
                }
            }
        });

        // The word watcher can only disable the add controls; re-enabling them is left to the
        // translation watcher, so typing a word alone does not turn the button back on.
        txtWord.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    sendCheck.setEnabled(false);
                    btnAdd.setEnabled(false);
                    btnAdd.setBackgroundResource(R.drawable.button_style_nocolor);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the focus listener, visibility here depends only on whether the new text
                // is empty, not on focus.
                if (s.length() != 0)
                    btnClearForAdd.setVisibility(View.VISIBLE);
                else
                    btnClearForAdd.setVisibility(View.INVISIBLE);

            }
        });
        // Switching direction wipes both fields; setting them to empty fires the watchers above,
        // which disable the add controls until new text is typed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                txtWord.setText("");
                txtWord.setFocusable(true);
                txtTranslation.setText("");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Validates and inserts one entry, reporting each outcome with a toast: empty word, empty
     * translation, duplicate, insert failure or success. Duplicates are found by exact match on
     * the lowercased, trimmed word, so "Word " and "word" count as the same entry.
     */
    private void addWord() {

        // Lowercasing before both the lookup and the insert keeps stored words in one case, which
        // the plain equality in the SELECT depends on.
        String word = txtWord.getText().toString().toLowerCase().trim();
        String translation = txtTranslation.getText().toString().toLowerCase().trim();
        // The selected label is matched against exact literal texts below. An entry in
        // R.array.types that matches neither adds nothing, shows no message and closes both cursors.
        String type = spinner.getSelectedItem().toString();
        // The word is bound through the ? placeholder as a value instead of being joined into the
        // SQL text.
        String selectRusLezWord = "SELECT word FROM ruslez WHERE word = ?";
        String selectLezRusWord = "SELECT word FROM lezrus WHERE word = ?";
        // Both lookups run before the branch; each branch reads only its own cursor and closes
        // both.
        Cursor checkRusLez = db.myDataBase.rawQuery(selectRusLezWord, new String[]{word});
        Cursor checkLezRus = db.myDataBase.rawQuery(selectLezRusWord, new String[]{word});

        if (type.equals("С русского на лезгинский")) {
            try {
                if (!word.isEmpty()) {
                    if (!translation.isEmpty()) {
                        // A count of zero means ruslez has no row with exactly this word; the
                        // lezrus cursor is not consulted here, so one word may exist in both
                        // tables.
                        if (checkRusLez.getCount() == 0) {
                            ContentValues cV = new ContentValues();
                            cV.put("word", word);
                            cV.put("translation", translation);
                            // New entries start with favorites set to "0".
                            cV.put("favorites", "0");
                            long rowID = db.myDataBase.insert("ruslez", null, cV);
                            // SQLiteDatabase.insert reports failure by returning -1 instead of
                            // throwing, hence this explicit check.
                            if (rowID == -1) {
                                Toast.makeText(Add.this, "Ошибка при добавлении нового слова", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Add.this, "Слово \"" + word + "\" добавлено", Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(Add.this, "Слово \"" + word + "\" уже есть", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(Add.this, "Введите перевод", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(Add.this, "Введите слово", Toast.LENGTH_SHORT).show();
            } finally {
                checkRusLez.close();
                checkLezRus.close();
            }

        } else if (type.equals("С лезгинского на русский")) {
            try {
                if (!word.isEmpty()) {
                    if (!translation.isEmpty()) {
                        // Mirror of the first branch, checking and writing lezrus with its own
                        // cursor.
                        if (checkLezRus.getCount() == 0) {
                            ContentValues cV = new ContentValues();
                            cV.put("word", word);
                            cV.put("translation", translation);
                            cV.put("favorites", "0");
                            long rowID = db.myDataBase.insert("lezrus", null, cV);
                            if (rowID == -1) {
                                Toast.makeText(Add.this, "Ошибка при добавлении нового слова", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Add.this, "Слово \"" + word + "\" добавлено", Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(Add.this, "Слово \"" + word + "\" уже есть", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(Add.this, "Введите перевод", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(Add.this, "Введите слово", Toast.LENGTH_SHORT).show();
            } finally {
                checkLezRus.close();
                checkRusLez.close();
            }
        } else {
            checkRusLez.close();
            checkLezRus.close();
        }
    }

    /**
     * Builds an ACTION_SEND intent from the trimmed field texts, which keep their original case;
     * the message/rfc822 type narrows the chooser to apps that take email.
     */
    public void sendMail() {
        String txtWrd = txtWord.getText().toString().trim();
        String txtTransl = txtTranslation.getText().toString().trim();
        String mailSubject = "Добавление нового слова в Лезгинский словарь";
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
     * Handler bound by name from the layout. addWord and sendMail both read the fields, so they
     * must run before the fields are cleared below; the mail is offered whenever the box is
     * checked, whatever addWord reported.
     */
    public void onClickAddButton(View view) {
        addWord();


        if (sendCheck.isChecked()) {
            sendMail();
        }
        // Clearing the fields fires the watchers, which disable the add button and checkbox until
        // new text arrives.
        sendCheck.setChecked(false);
        txtTranslation.setText("");
        txtWord.setText("");
    }

    /**
     * Clears only the word and keeps the translation; hiding the button here repeats what the word
     * watcher already does on empty text.
     */
    public void onClearBtnClick(View view) {
        txtWord.setText("");
        btnClearForAdd.setVisibility(View.INVISIBLE);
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

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Choosing another screen starts it and finishes this one, so jumps between screens do not
        // pile up on the back stack; choosing this screen only closes the drawer.
        if (id == R.id.nav_add) {
            // already on this screen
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
