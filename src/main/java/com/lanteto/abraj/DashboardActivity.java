/*
 * Shows a text report of the local database (post and category counts plus its table schema) and,
 * on a button press, exports the whole database as an SQL script file. onCreate loads all four
 * tables from AppDatabaseHelper into lists and builds sqlDump from BEGIN TRANSACTION and the
 * CREATE TABLE statements. The on-screen text wraps that schema with its own COMMIT. Pressing the
 * button unhooks its listener and starts ExportTask, which on a background thread appends one
 * INSERT per row (text columns AES-encrypted) to sqlDump, closes it with COMMIT, and writes the
 * file. The button then shows the elapsed time or an error, and both Back and the toolbar arrow
 * return to SplashActivity.
 */
package com.lanteto.abraj;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scottyab.aescrypt.AESCrypt;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.Category;
import com.lanteto.abraj.models.Post;
import com.lanteto.abraj.models.RandomItem;
import com.lanteto.abraj.models.Relation;
import com.lanteto.abraj.constants.HtmlTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These row lists are filled once in onCreate on the UI thread and later read by ExportTask on
     * its background thread, so an export reflects the data as it was when the screen opened.
     */
    private List<Category> categories;
    private List<Post> posts;
    private List<Relation> relations;
    private List<RandomItem>  randomQuotes;

    private AppDatabaseHelper store;

    private Button cryptButton;
    private TextView cryptText;
    /**
     * Starts as the schema part of the script; ExportTask appends the INSERT statements and the
     * final COMMIT to this same field rather than to a copy.
     */
    private String sqlDump;
    private String infoText;

    static {
        // Runs once when the class is loaded and switches on vector drawables from resources for
        // the whole process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Finishing after starting SplashActivity keeps this screen off the back stack, so Back
        // from the splash does not return here.
        Intent intent = new Intent(DashboardActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view == cryptButton){
            // Removing the listener limits each activity instance to one export, because
            // ExportTask appends to sqlDump and a second run would add every INSERT and another
            // COMMIT after the first.
            cryptButton.setOnClickListener(null);
            cryptButton.setText(R.string.loading);
            // The empty-string argument reaches buildDump but is never read there.
            new ExportTask().execute("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        cryptButton = (Button) findViewById(R.id.buttonCrypt);
        cryptText = (TextView) findViewById(R.id.tv_crypt);

        store = new AppDatabaseHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cryptButton.setOnClickListener(this);

        // Each list is read in a single query pass here; rows added or changed after this point
        // are missing from both the counts and the export.
        categories = store.getAllCategories();
        posts = store.getAllPosts();
        relations = store.getRelations();
        randomQuotes = store.getRandomItems();

        // The report starts with the readme and other-info labels followed by the post and
        // category counts, e.g. "SIZE POST : 120\nSIZE CATEGORY : 12".
        infoText = getString(R.string.readme) + " : \n\n" +
                getString(R.string.other_info) + " : \n\n" +
                "SIZE POST : " + posts.size() + "\nSIZE CATEGORY : " + categories.size() + "\n\n";
        infoText += getString(R.string.info_db) + " : \n\n";

        // Column order here must match the value order of the INSERTs built in ExportTask:
        // category has nine columns (id, order, title, title_alt, note, content, info, image,
        // thumbnail), relation has three and no id, random three, post five.
        sqlDump = "BEGIN TRANSACTION;\n"+
        "CREATE TABLE \"post\" (\n"+
        "\t`po_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n"+
        "\t`po_category_id`\tINTEGER NOT NULL,\n"+
        "\t`po_day`\tINTEGER,\n"+
        "\t`po_month`\tINTEGER,\n"+
        "\t`po_content`\tTEXT NOT NULL\n"+
        ");\n"+
        "CREATE TABLE \"relation\" (\n"+
        "\t`re_category_one`\tINTEGER,\n"+
        "\t`re_category_two`\tINTEGER,\n"+
        "\t`re_content`\tTEXT\n"+
        ");\n"+
        "CREATE TABLE \"random\" (\n"+
        "\t`ra_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n"+
        "\t`ra_title`\tTEXT NOT NULL,\n"+
        "\t`ra_content`\tTEXT NOT NULL\n"+
        ");\n"+
        "CREATE TABLE \"category\" (\n"+
        "\t`ca_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n"+
        "\t`ca_order`\tINTEGER,\n"+
        "\t`ca_title`\tTEXT NOT NULL,\n"+
        "\t`ca_title_alt`\tTEXT NOT NULL,\n"+
        "\t`ca_note`\tTEXT,\n"+
        "\t`ca_content`\tTEXT,\n"+
        "\t`ca_info`\tTEXT,\n"+
        "\t`ca_image`\tTEXT NOT NULL,\n"+
        "\t`ca_thumbnail`\tTEXT NOT NULL\n"+
        ");\n"+
        "CREATE TABLE `android_metadata` (\n"+
        "\t`locale`\tTEXT NOT NULL DEFAULT 'ar_MA'\n"+
        ");\n";
        // The displayed text gets its own COMMIT, while sqlDump is left open so the export can
        // insert rows before closing the transaction.
        infoText += sqlDump;
        infoText += "\n"+
                "COMMIT;\n\n\n\n\n\n";
        cryptText.setText(infoText);
    }

    // Appends INSERT statements for every table to the dump and writes it to external storage.
    private class ExportTask extends AsyncTask<String, Integer, String> {
        /**
         * Set when the task object is constructed on the click, so the reported time also covers
         * any wait before doInBackground starts.
         */
        private long startTime = System.currentTimeMillis();

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the worker thread and builds every INSERT in the order category, relation,
         * random, post. Commas in text are replaced by spaces before encryption. Returns null on
         * success or the exception text when writing the file fails.
         */
        protected String buildDump(String... inputs) {
            String sql = "";
            // A row whose encryption fails is kept only up to the failing column.
            for(int i = 0; i <  categories.size(); i++){
                String categoryLine = "";
                try {
                    // Id and order go in as bare numbers and text columns as single-quoted
                    // ciphertext. For id 3, order 1 the line starts "INSERT INTO `category` VALUES
                    // ( 3, 1, '<cipher>', ".
                    categoryLine += "INSERT INTO `category` VALUES ( " + categories.get(i).getId() + ", " +
                            categories.get(i).getOrder() + ", '" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", categories.get(i).getTitle().replace(",", " ")) + "', ";
                    categoryLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", categories.get(i).getTitleAlt().replace(",", " ")) + "', ";
                    // A null note and an empty note both become SQL NULL, so the two cases cannot
                    // be told apart after an import; content and info follow the same rule.
                    if(categories.get(i).getNote() != null){
                        if(categories.get(i).getNote().equals("")){
                            categoryLine += "NULL, ";
                        }
                        else {
                            categoryLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", categories.get(i).getNote().replace(",", " ")) + "', ";
                        }
                    }
                    else {
                        categoryLine += "NULL, ";
                    }
                    if(categories.get(i).getContent() != null){
                        if(categories.get(i).getContent().equals("")){
                            categoryLine += "NULL, ";
                        }
                        else {
                            categoryLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", categories.get(i).getContent().replace(",", " ")) + "', ";
                        }
                    }
                    else {
                        categoryLine += "NULL, ";
                    }
                    if(categories.get(i).getInfo() != null){
                        if(categories.get(i).getInfo().equals("")){
                            categoryLine += "NULL, ";
                        }
                        else {
                            categoryLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", categories.get(i).getInfo().replace(",", " ")) + "', ";
                        }
                    }
                    else {
                        categoryLine += "NULL, ";
                    }
                    // Image and thumbnail are written as plain quoted text, not encrypted and
                    // without the comma replacement.
                    if(categories.get(i).getImage() == null || categories.get(i).getImage().equals("")){
                        categoryLine += "NULL, ";
                    }
                    else {
                        categoryLine += "'" + categories.get(i).getImage() + "', ";
                    }
                    if(categories.get(i).getThumbnail() == null || categories.get(i).getThumbnail().equals("")){
                        categoryLine += "NULL ";
                    }
                    else {
                        categoryLine += "'" + categories.get(i).getThumbnail() + "' ";
                    }
                    categoryLine += " );\n";
                } catch (GeneralSecurityException e) {

                }
                sql += categoryLine;
            }
            for(int i = 0; i <  relations.size(); i++){
                // Relation rows carry no id: the two category ids are written first as bare
                // numbers, and only the content is encrypted.
                String relationLine = "INSERT INTO `relation` VALUES ( " + relations.get(i).getCategoryOne() +", "+
                        relations.get(i).getCategoryTwo() +", ";
                try {
                    if(relations.get(i).getContent() != null){
                        if(relations.get(i).getContent().equals("")){
                            relationLine += "NULL ";
                        }
                        else {
                            relationLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", relations.get(i).getContent().replace(",", " ")) + "' ";
                        }
                    }
                    else {
                        relationLine += "NULL ";
                    }
                    relationLine += " );\n";
                } catch (GeneralSecurityException e) {

                }
                sql += relationLine;
            }
            for(int i = 0; i <  randomQuotes.size(); i++){
                // A random row is its id followed by title and content, each either ciphertext or
                // NULL when null or empty.
                String randomLine = "INSERT INTO `random` VALUES ( " + randomQuotes.get(i).getId() + ", ";
                try {
                    if(randomQuotes.get(i).getTitle() != null){
                        if(randomQuotes.get(i).getTitle().equals("")){
                            randomLine += "NULL, ";
                        }
                        else {
                            randomLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", randomQuotes.get(i).getTitle().replace(",", " ")) + "', ";
                        }
                    }
                    else {
                        randomLine += "NULL, ";
                    }
                    if(randomQuotes.get(i).getContent() != null){
                        if(randomQuotes.get(i).getContent().equals("")){
                            randomLine += "NULL ";
                        }
                        else {
                            randomLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", randomQuotes.get(i).getContent().replace(",", " ")) + "' ";
                        }
                    }
                    else {
                        randomLine += "NULL ";
                    }
                    randomLine += " );\n";
                } catch (GeneralSecurityException e) {

                }
                sql += randomLine;
            }
            for(int i = 0; i < posts.size(); i++){
                String postLine = "INSERT INTO `post` VALUES ( " + posts.get(i).getId() + ", " +
                        posts.get(i).getCategoryId() + ", ";
                try {
                    // A day or month of 0 counts as unset and becomes NULL; day 0 with month 7
                    // gives "NULL, 7, ".
                    if(posts.get(i).getDay() != 0){
                        postLine += posts.get(i).getDay() + ", ";
                    }
                    else {
                        postLine += "NULL, ";
                    }
                    if(posts.get(i).getMonth() != 0){
                        postLine += posts.get(i).getMonth() + ", ";
                    }
                    else {
                        postLine += "NULL, ";
                    }
                    if(posts.get(i).getContent() != null){
                        if(posts.get(i).getContent().equals("")){
                            postLine += "NULL ";
                        }
                        else {
                            postLine += "'" + AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", posts.get(i).getContent().replace(",", " ")) + "' ";
                        }
                    }
                    else {
                        postLine += "NULL ";
                    }
                    postLine += " );\n";
                } catch (GeneralSecurityException e) {
                    
                }
                sql += postLine;
            }
            // The INSERTs are appended after the CREATE TABLE block so that tables exist before
            // rows when the script is replayed.
            sqlDump += sql;
            sqlDump += "\nCOMMIT;";
            try{
                // The target is <external storage>/com.lanteto.abraj/db/<databaseName>.sql.
                // createNewFile does nothing if the file exists, and FileOutputStream truncates
                // it, so each export replaces the previous dump.
                File root = android.os.Environment.getExternalStorageDirectory();
                File dir = new File (root.getAbsolutePath() + "/com.lanteto.abraj/db/");
                dir.mkdirs();
                File file = new File(dir, HtmlTags.databaseName + ".sql");
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(out);
                osw.append(sqlDump);
                // Closing the writer first flushes its buffered characters into the stream before
                // the stream itself is closed.
                osw.close();
                out.close();
            }
            catch(Exception e){
                // Any failure from creating the folder or writing the file is turned into a
                // non-null result, which showFinished shows as the error label.
                return e.toString();
            }
            return null;
        }

        protected void updateProgress(Integer... progress) {

        }

        protected void showFinished(String result) {
            // Runs on the UI thread through onPostExecute. It shows elapsed milliseconds, or the
            // error when buildDump returns one because the file could not be written.
            if (result != null) {
                cryptButton.setText(R.string.error);
                return;
            }
            // On success the label reads the finish string, the elapsed milliseconds and the ms
            // string, e.g. "<finish> 1500 <ms>".
            cryptButton.setText(getString(R.string.finish) + " " + (System.currentTimeMillis() - startTime) + " " + getString(R.string.ms));
        }

        @Override
        protected String doInBackground(String... strings) {
            // Delegates so that all work, including the file write, stays off the UI thread; the
            // result reaches onPostExecute on the UI thread.
            return buildDump(strings);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            showFinished(result);
        }
    }
    
}
