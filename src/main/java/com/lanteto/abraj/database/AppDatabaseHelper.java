/*
 * Read-only access to a prebuilt SQLite database shipped in the app's assets. copyDatabase writes
 * that asset into the app's databases directory, databaseExists checks for the copy, and the query
 * methods map rows of the category, post, relation and random tables into model objects. Each
 * query opens the database, reads, then closes its cursor and the helper, so calls never share an
 * open connection. Single-row lookups return a fresh model with default values rather than null
 * when nothing matches, and list queries return an empty list.
 */
package com.lanteto.abraj.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanteto.abraj.constants.HtmlTags;
import com.lanteto.abraj.models.Category;
import com.lanteto.abraj.models.Post;
import com.lanteto.abraj.models.RandomItem;
import com.lanteto.abraj.models.Relation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so every caller sees the path set by the most recently built helper; it ends in a
     * slash so the file name can be appended directly.
     */
    public static String databasePath = "";
    private final Context context;

    public AppDatabaseHelper(Context myContext) {
        // The name passed here is the same string used for the asset, so the copied file is the
        // one this helper opens.
        super(myContext, HtmlTags.databaseName, null, 1);
        // Derives the databases directory from the parent of the files directory, for example
        // <data dir>/files gives <data dir>/databases/.
        databasePath = myContext.getFilesDir().getParentFile().getPath() + "/databases/";

        this.context = myContext;
    }


    /**
     * Empty because the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so a version change leaves the existing file's schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Category getCategory(int categoryId) {

        Category category = new Category();
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first row with this id is read; with no match the Category keeps its default
        // field values.
        Cursor c = db.rawQuery("SELECT * FROM category WHERE ca_id" + " = " + categoryId, null);
        if (c.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // renamed column in the asset fails here rather than yielding empty fields.
            category.setId(c.getInt(c.getColumnIndexOrThrow("ca_id")));
            category.setTitle(c.getString(c.getColumnIndexOrThrow("ca_title")));
            category.setTitleAlt(c.getString(c.getColumnIndexOrThrow("ca_title_alt")));
            category.setNote(c.getString(c.getColumnIndexOrThrow("ca_note")));
            category.setInfo(c.getString(c.getColumnIndexOrThrow("ca_info")));
            category.setContent(c.getString(c.getColumnIndexOrThrow("ca_content")));
            category.setImage(c.getString(c.getColumnIndexOrThrow("ca_image")));
            category.setThumbnail(c.getString(c.getColumnIndexOrThrow("ca_thumbnail")));
            category.setOrder(c.getInt(c.getColumnIndexOrThrow("ca_order")));
        }
        c.close();
        // Closing the helper after each read means the next query reopens the database file.
        close();
        return category;
    }

    public Category getCategoryByAlt(String category_alt) {

        Category category = new Category();
        SQLiteDatabase db = this.getReadableDatabase();
        // The title is bound as a parameter, so quotes or other SQL characters in it are matched
        // literally.
        Cursor c = db.rawQuery("SELECT * FROM category WHERE ca_title_alt = ?;", new String[]{category_alt});
        if (c.moveToFirst()) {
            category.setId(c.getInt(c.getColumnIndexOrThrow("ca_id")));
            category.setTitle(c.getString(c.getColumnIndexOrThrow("ca_title")));
            category.setTitleAlt(c.getString(c.getColumnIndexOrThrow("ca_title_alt")));
            category.setNote(c.getString(c.getColumnIndexOrThrow("ca_note")));
            category.setInfo(c.getString(c.getColumnIndexOrThrow("ca_info")));
            category.setContent(c.getString(c.getColumnIndexOrThrow("ca_content")));
            category.setImage(c.getString(c.getColumnIndexOrThrow("ca_image")));
            category.setThumbnail(c.getString(c.getColumnIndexOrThrow("ca_thumbnail")));
            category.setOrder(c.getInt(c.getColumnIndexOrThrow("ca_order")));
        }
        c.close();
        close();
        return category;
    }

    public Post getPost(int categoryId, int month, int day) {

        Post post = new Post();
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches one category's post for a month and day; if several rows match, only the first
        // is returned.
        Cursor c = db.rawQuery("SELECT * FROM post WHERE po_day = " + day + " AND po_month = " + month + " AND po_category_id = " + categoryId, null);
        if (c.moveToFirst()) {
            post.setId(c.getInt(c.getColumnIndexOrThrow("po_id")));
            post.setDay(c.getInt(c.getColumnIndexOrThrow("po_day")));
            post.setMonth(c.getInt(c.getColumnIndexOrThrow("po_month")));
            post.setContent(c.getString(c.getColumnIndexOrThrow("po_content")));
            post.setCategoryId(c.getInt(c.getColumnIndexOrThrow("po_category_id")));
        }
        c.close();
        close();
        return post;
    }

    public List<Post> getPosts(int month, int day) {

        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns posts of every category for that date, in whatever order SQLite yields them,
        // since there is no ORDER BY.
        Cursor c = db.rawQuery("SELECT * FROM post WHERE po_day = " + day + " AND po_month = " + month, null);
        // moveToFirst is false on an empty result, so the do-while body, which needs a current
        // row, runs only when at least one row exists.
        if (c.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(c.getInt(c.getColumnIndexOrThrow("po_id")));
                post.setDay(c.getInt(c.getColumnIndexOrThrow("po_day")));
                post.setMonth(c.getInt(c.getColumnIndexOrThrow("po_month")));
                post.setContent(c.getString(c.getColumnIndexOrThrow("po_content")));
                post.setCategoryId(c.getInt(c.getColumnIndexOrThrow("po_category_id")));
                posts.add(post);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return posts;
    }

    public boolean databaseExists() {
        // Checks only whether a file is present at the computed path, not what it contains.
        File dbFile = new File(databasePath + HtmlTags.databaseName);
        return dbFile.exists();
    }

    public Relation getRelation(int category_one, int category_two) {

        Relation relation = new Relation();
        SQLiteDatabase db = this.getReadableDatabase();
        // The pair is ordered: a row stored as (2, 5) is not found by getRelation(5, 2).
        Cursor c = db.rawQuery("SELECT * FROM relation WHERE re_category_one = " + category_one + " AND re_category_two = " + category_two, null);
        if (c.moveToFirst()) {
            relation.setCategoryOne(c.getInt(c.getColumnIndexOrThrow("re_category_one")));
            relation.setCategoryTwo(c.getInt(c.getColumnIndexOrThrow("re_category_two")));
            relation.setContent(c.getString(c.getColumnIndexOrThrow("re_content")));
        }
        c.close();
        close();
        return relation;
    }

    public void copyDatabase() throws IOException {
        // Opening and closing once makes SQLiteOpenHelper create the databases directory and file,
        // so the FileOutputStream below has a folder to write into.
        this.getReadableDatabase();
        close();
        try {
            // Open your local db as the input stream
            InputStream myInput = context.getAssets().open(HtmlTags.databaseName);
            // Path to the just created empty db
            String outFileName = databasePath + HtmlTags.databaseName;
            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes just read, so a final 300-byte chunk writes 300, not 1024.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException ex) {
            // The empty or partial file is removed, so databaseExists is false and the next start
            // copies again. The caller handles the IOException.
            context.deleteDatabase(HtmlTags.databaseName);
            // The original exception is kept as the cause, so its message and stack trace are not
            // lost.
            throw new IOException("Error Copying DataBase", ex);
        }
    }

    public List<Relation> getRelations() {

        List<Relation> relations = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Loads the whole relation table into memory with no filter or ordering.
        Cursor c = db.rawQuery("SELECT * FROM relation", null);
        if (c.moveToFirst()) {
            do {
                Relation relation = new Relation();
                relation.setCategoryOne(c.getInt(c.getColumnIndexOrThrow("re_category_one")));
                relation.setCategoryTwo(c.getInt(c.getColumnIndexOrThrow("re_category_two")));
                relation.setContent(c.getString(c.getColumnIndexOrThrow("re_content")));
                relations.add(relation);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return relations;
    }

    public List<RandomItem> getRandomItems() {

        List<RandomItem> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row of the random table, where getRandom returns a single one.
        Cursor c = db.rawQuery("SELECT * FROM random", null);
        if (c.moveToFirst()) {
            do {
                RandomItem randomItem = new RandomItem();
                randomItem.setId(c.getInt(c.getColumnIndexOrThrow("ra_id")));
                randomItem.setTitle(c.getString(c.getColumnIndexOrThrow("ra_title")));
                randomItem.setContent(c.getString(c.getColumnIndexOrThrow("ra_content")));
                items.add(randomItem);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return items;
    }

    public List<Category> getAllCategories() {

        List<Category> categories = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Unfiltered and unsorted; getCategoriesWithPosts is the variant ordered by ca_order.
        Cursor c = db.rawQuery("SELECT * FROM category", null);
        if (c.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(c.getInt(c.getColumnIndexOrThrow("ca_id")));
                category.setTitle(c.getString(c.getColumnIndexOrThrow("ca_title")));
                category.setTitleAlt(c.getString(c.getColumnIndexOrThrow("ca_title_alt")));
                category.setNote(c.getString(c.getColumnIndexOrThrow("ca_note")));
                category.setContent(c.getString(c.getColumnIndexOrThrow("ca_content")));
                category.setInfo(c.getString(c.getColumnIndexOrThrow("ca_info")));
                category.setImage(c.getString(c.getColumnIndexOrThrow("ca_image")));
                category.setThumbnail(c.getString(c.getColumnIndexOrThrow("ca_thumbnail")));
                category.setOrder(c.getInt(c.getColumnIndexOrThrow("ca_order")));
                categories.add(category);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return categories;
    }

    public List<Post> getAllPosts() {

        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Loads every post row of every category and date into one list.
        Cursor c = db.rawQuery("SELECT * FROM post", null);
        if (c.moveToFirst()) {
            do {
                Post post = new Post();
                post.setId(c.getInt(c.getColumnIndexOrThrow("po_id")));
                post.setDay(c.getInt(c.getColumnIndexOrThrow("po_day")));
                post.setMonth(c.getInt(c.getColumnIndexOrThrow("po_month")));
                post.setContent(c.getString(c.getColumnIndexOrThrow("po_content")));
                post.setCategoryId(c.getInt(c.getColumnIndexOrThrow("po_category_id")));
                posts.add(post);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return posts;
    }

    public List<Category> getCategoriesWithPosts() {

        List<Category> categories = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Joining with post and grouping by ca_id yields one row per category that has at least
        // one post: a category with 30 posts appears once and one with none not at all. Rows are
        // sorted by ca_order, and only the ca_ columns are read.
        Cursor c = db.rawQuery("SELECT * FROM category JOIN post ON ca_id = po_category_id GROUP BY  ca_id ORDER BY  ca_order ASC", null);
        if (c.moveToFirst()) {
            do {
                Category category = new Category();

                category.setId(c.getInt(c.getColumnIndexOrThrow("ca_id")));
                category.setTitle(c.getString(c.getColumnIndexOrThrow("ca_title")));
                category.setTitleAlt(c.getString(c.getColumnIndexOrThrow("ca_title_alt")));
                category.setInfo(c.getString(c.getColumnIndexOrThrow("ca_info")));
                category.setNote(c.getString(c.getColumnIndexOrThrow("ca_note")));
                category.setContent(c.getString(c.getColumnIndexOrThrow("ca_content")));
                category.setImage(c.getString(c.getColumnIndexOrThrow("ca_image")));
                category.setThumbnail(c.getString(c.getColumnIndexOrThrow("ca_thumbnail")));
                category.setOrder(c.getInt(c.getColumnIndexOrThrow("ca_order")));
                categories.add(category);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return categories;
    }

    public RandomItem getRandom() {

        RandomItem randomItem = new RandomItem();
        SQLiteDatabase db = this.getReadableDatabase();
        // RANDOM() gives each row a random sort key and LIMIT 1 keeps the first, so each call can
        // return a different row; an empty table gives a RandomItem with default values.
        Cursor c = db.rawQuery("SELECT * FROM random ORDER BY RANDOM() LIMIT 1 ", null);
        if (c.moveToFirst()) {
            randomItem.setId(c.getInt(c.getColumnIndexOrThrow("ra_id")));
            randomItem.setTitle(c.getString(c.getColumnIndexOrThrow("ra_title")));
            randomItem.setContent(c.getString(c.getColumnIndexOrThrow("ra_content")));
        }
        c.close();
        close();
        return randomItem;
    }

}
