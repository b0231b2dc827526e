/*
 * Lets the user pick one category from each of two horizontal lists and shows the stored relation
 * text for the chosen pair. onCreate loads the categories that have posts from AppDatabaseHelper,
 * decrypts their text fields in place with AESCrypt, and hands the same list object to both
 * adapters. A row click in either adapter stores its category in selectedOne or selectedTwo, loads
 * the large image from assets into imageOne or imageTwo, and calls updateRelationView. That method
 * builds the title from whichever sides are set and, once both are set, fetches and decrypts the
 * relation. onStart and onStop bracket an app-indexing view action on apiClient, which onCreate
 * must build first.
 */
package com.lanteto.abraj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteto.abraj.ads.AdManager;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.Category;
import com.lanteto.abraj.models.Relation;
import com.scottyab.aescrypt.AESCrypt;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class RelationActivity extends AppCompatActivity {

    /**
     * Public and static, so it is shared by every RelationActivity instance and any class can read
     * or reset it; in this file it is only set to true, inside updateRelationView.
     */
    public static boolean adShown = false;
    private Toolbar toolbar;
    private GoogleApiClient apiClient;
    private TextView titleText;
    private TextView relationText;
    private ImageView vsImage;
    private ImageView imageOne;
    private ImageView imageTwo;
    /**
     * Null until a row in recyclerOne is tapped; together with selectedTwo it decides which branch
     * of updateRelationView runs.
     */
    private Category selectedOne;
    private Category selectedTwo;
    /**
     * Holds the last result of database.getRelation; it is replaced each time both sides are set,
     * and its content is overwritten with the decrypted text before display.
     */
    private Relation relation;
    private RecyclerView recyclerOne;
    private RecyclerView recyclerTwo;
    private AppDatabaseHelper database;
    private AdManager adManager;
    /**
     * This initial empty list is replaced in onCreate; the replacement is passed to both adapters,
     * so both lists show the same categories in the same order.
     */
    private List<Category> categories = new ArrayList<>();
    private CategoryOneAdapter categoryOneAdapter;
    private CategoryTwoAdapter categoryTwoAdapter;
    private FirebaseAnalytics analytics;
    /**
     * Only serves as an empty event parameter bundle; each logging site assigns a fresh Bundle
     * before logging.
     */
    private Bundle params;
    /**
     * Runs after each row click in either list, once selectedOne or selectedTwo has changed. With
     * one side chosen it shows a partial title ending in "..."; with both it hides vsImage, shows
     * relationText and loads the pair's relation; with neither it changes nothing. Example:
     * tapping a row in list two first takes the first branch, and tapping one in list one
     * afterwards takes the third.
     */
    private void updateRelationView() {
        if (!adShown) {
            adManager.showInterstitial("YOUR_PLACEMENT_ID");
            // Set straight after the showInterstitial call whatever that call does, so the request is never
            // repeated in this process.
            adShown = true;
        }
        // Only the second side is known, so the title names it after the cat_two label and leaves
        // the other side open.
        if (selectedOne == null && selectedTwo != null)
            titleText.setText(
                    getString(R.string.relation)
                            + " "
                            + getString(R.string.cat_two)
                            + " "
                            + selectedTwo.getTitle()
                            + " "
                            + getString(R.string.and)
                            + " ..."
            );
        else if (selectedOne != null && selectedTwo == null)
            titleText.setText(
                    getString(R.string.relation)
                            + " "
                            + getString(R.string.cat_one)
                            + " "
                            + selectedOne.getTitle()
                            + " "
                            + getString(R.string.and)
                            + " ..."
            );
        else if (selectedOne != null && selectedTwo != null) {
            // The placeholder is hidden only here and nothing in this class shows it again, so
            // once a pair is chosen the relation text stays visible for later selections.
            vsImage.setVisibility(View.GONE);
            relationText.setVisibility(View.VISIBLE);
            // Arguments follow the lists: the first-list category id, then the second-list one.
            relation = database.getRelation(selectedOne.getId(),selectedTwo.getId());
            try {
                // Only non-empty content is passed through AESCrypt.decrypt. If that throws
                // GeneralSecurityException, the content keeps its stored value and is shown as it
                // is.
                if(relation != null && relation.getContent()!=null && !relation.getContent().equals("")) {
                    relation.setContent(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",relation.getContent()));
                }
            }catch (GeneralSecurityException e){

            }
            // Checked again after decryption because the relation may be null or have empty
            // content; both cases fall back to no_data. The trim affects only the displayed text,
            // not the Relation object.
            if (relation != null && relation.getContent() != null && !relation.getContent().equals("")) {

                relationText.setText(relation.getContent().trim());
            } else {
                relationText.setText(R.string.no_data);
            }
            // Both titles were decrypted in onCreate, so the full title shows plain text after the
            // cat_one and cat_two labels.
            titleText.setText(
                    getString(R.string.relation)
                            + " "
                            + getString(R.string.cat_one)
                            + " "
                            + selectedOne.getTitle()
                            + " "
                            + getString(R.string.and)
                            + " "
                            + getString(R.string.cat_two)
                            + " "
                            + selectedTwo.getTitle()
            );
        }
    }


    /**
     * Builds a fresh view action for this screen. Its query value relation_between_zodiac_signs is
     * the one SplashActivity.onNewIntent routes back here. onStart and onStop each build their own
     * action from the same strings.
     */
    public Action getAppIndexAction() {
        Thing object = new Thing.Builder()
                .setName(getString(R.string.label_relation))
                .setDescription(getString(R.string.description_relation))
                .setUrl(Uri.parse("https://zodiac-app.example/?query=relation_between_zodiac_signs")).build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    /**
     * Back always returns by starting SplashActivity and finishing this screen, not by popping the
     * stack; SplashActivity finishes itself when it opens this screen, so the stack may hold
     * nothing beneath.
     */
    @Override
    public void onBackPressed() {
        params = new Bundle();
        analytics.logEvent("btn_call_back", params);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Order matters: the views must be found before setSupportActionBar and the adapters use them,
     * and the categories are decrypted before the lists bind any row, so row titles show plain
     * text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        analytics = FirebaseAnalytics.getInstance(this);
        params = new Bundle();
        analytics.logEvent("activity_relation", params);
        // Used only by updateRelationView, for the single interstitial request.
        adManager = new AdManager(this);
        database = new AppDatabaseHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        relationText = (TextView) findViewById(R.id.tv_relation);
        vsImage = (ImageView) findViewById(R.id.iv_vs);
        imageOne = (ImageView) findViewById(R.id.iv_one);
        imageTwo = (ImageView) findViewById(R.id.iv_two);
        titleText.setText(R.string.label_relation);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow reuses onBackPressed, so both paths log btn_call_back and go to
        // SplashActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        categories = database.getCategoriesWithPosts();
        // The stored text fields are encrypted; decrypt them before display
        for(int j=0;j<categories.size();j++) {
            Category cat = categories.get(j);
            // One try covers all five fields: null or empty fields are skipped, and if a decrypt
            // throws, the fields after it in this category keep their stored value while earlier
            // ones stay decrypted.
            try {
                if(cat.getTitle()!=null && !cat.getTitle().equals("")) {
                    cat.setTitle(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",cat.getTitle()));
                }
                if(cat.getInfo()!=null && !cat.getInfo().equals("")) {
                    cat.setInfo(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",cat.getInfo()));
                }
                if(cat.getContent()!=null && !cat.getContent().equals("")) {
                    cat.setContent(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",cat.getContent()));
                }
                if(cat.getNote()!=null && !cat.getNote().equals("")) {
                    cat.setNote(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",cat.getNote()));
                }
                if(cat.getTitleAlt()!=null && !cat.getTitleAlt().equals("")) {
                    cat.setTitleAlt(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD",cat.getTitleAlt()));
                }
            }catch (GeneralSecurityException e){

            }
            // Writes the same object back at index j; its setters have already changed it in
            // place.
            categories.set(j,cat);
        }
        recyclerOne = (RecyclerView) findViewById(R.id.rv_one);
        categoryOneAdapter = new CategoryOneAdapter(categories);
        recyclerOne.setAdapter(categoryOneAdapter);
        // The first list scrolls horizontally in normal order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerOne.setLayoutManager(layoutManager);
        recyclerTwo = (RecyclerView) findViewById(R.id.rv_two);
        categoryTwoAdapter = new CategoryTwoAdapter(categories);
        recyclerTwo.setAdapter(categoryTwoAdapter);
        LinearLayoutManager layoutManagerTwo = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The second list is reversed, so its first item sits at the opposite end from the first
        // list's first item.
        layoutManagerTwo.setReverseLayout(true);
        recyclerTwo.setLayoutManager(layoutManagerTwo);
        // Only built here; onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        // Paired with the end call in onStop, which passes an action built from the same strings.
        AppIndex.AppIndexApi.start(
                apiClient, getAppIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the view begun in onStart while the client is still connected; disconnect follows.
        AppIndex.AppIndexApi.end(
                apiClient, getAppIndexAction());
        apiClient.disconnect();
    }

    /**
     * Adapter for the second list: a row click sets selectedTwo and the large imageTwo. It follows
     * CategoryOneAdapter step for step except for the field and image it writes.
     */
    public class CategoryTwoAdapter extends RecyclerView.Adapter {

        /**
         * Holds the category of the most recently bound or clicked row; a single field is shared
         * by all rows of this adapter.
         */
        private Category selectedCategory;
        /**
         * Keeps the reference it is given, the activity's categories list.
         */
        private final List<Category> items;

        public CategoryTwoAdapter(List<Category> items) {
            this.items = items;
        }


        /**
         * Inflates row_relation_category without attaching it to parent; RecyclerView adds the
         * view itself.
         */
        public CategoryTwoViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.row_relation_category,
                    parent,
                    false);
            return new CategoryTwoViewHolder(view);
        }

        /**
         * Fills one row: loads the small thumbnail from assets, uses no_image_available as the
         * background when the name is empty or the asset can't be opened, sets the decrypted
         * title, and installs a click listener that reads items at the bound position.
         */
        public void bindHolder(final CategoryTwoViewHolder holder,
                               final int position) {
            if (items.size() > 0) {
                selectedCategory = items.get(position);
                if (selectedCategory.getThumbnail() != null && !selectedCategory.getThumbnail().equals("")) {
                    InputStream stream = null;
                    try {
                        // The thumbnail value is a file name under the assets folder; for example
                        // "x.png" opens category_images/thumbnail/x.png.
                        stream = getAssets().open("category_images/thumbnail/"+selectedCategory.getThumbnail());
                    } catch (IOException e) {
                        holder.thumbnail.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }
                    Bitmap categoryImageBitmap = BitmapFactory.decodeStream(stream);
                    try {
                        // The stream is closed after decoding; a failure on close is ignored.
                        if (stream != null) stream.close();
                    } catch (IOException e) {
                    }
                    holder.thumbnail.setImageBitmap(categoryImageBitmap);
                } else {
                    holder.thumbnail.setBackgroundResource(R.drawable.no_image_available);
                }
                holder.titleView.setText(selectedCategory.getTitle());
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category is read again at click time from the position captured when
                        // the row was bound.
                        selectedCategory = items.get(position);
                        selectedTwo = selectedCategory;
                        if (selectedCategory.getImage() != null && !selectedCategory.getImage().equals("")) {
                            InputStream stream = null;
                            try {
                                // The full image sits directly under category_images/, not in the
                                // thumbnail folder.
                                stream = getAssets().open("category_images/"+selectedCategory.getImage());
                            } catch (IOException e) {
                                imageTwo.setBackgroundResource(R.drawable.no_image_available);
                                e.printStackTrace();
                            }
                            Bitmap categoryImageBitmap = BitmapFactory.decodeStream(stream);
                            try {
                                if (stream != null) stream.close();
                            } catch (IOException e) {
                            }
                            imageTwo.setImageBitmap(categoryImageBitmap);
                        } else {
                            imageTwo.setBackgroundResource(R.drawable.no_image_available);
                        }
                        // Refreshes title and relation with the new second-side choice.
                        updateRelationView();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Both adapters report the size of the same list, so both lists always have the same
            // row count.
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder returns only CategoryTwoViewHolder.
            bindHolder((CategoryTwoViewHolder) holder, i);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }


        /**
         * Looks up the row's thumbnail and title views once, when the holder is created, so
         * binding doesn't search the view tree again.
         */
        public class CategoryTwoViewHolder extends RecyclerView.ViewHolder {
            private View rowView;
            private ImageView thumbnail;
            private TextView titleView;

            public CategoryTwoViewHolder(View view) {
                super(view);
                rowView = view;
                thumbnail = (ImageView) view.findViewById(R.id.iv_image);
                titleView = (TextView) view.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * Adapter for the first list; it matches CategoryTwoAdapter except that a click writes
     * selectedOne and imageOne.
     */
    public class CategoryOneAdapter extends RecyclerView.Adapter {

        private Category selectedCategory;
        private final List<Category> items;

        public CategoryOneAdapter(List<Category> items) {
            this.items = items;
        }


        /**
         * Uses the same row layout as the second list, inflated without attaching to parent.
         */
        public CategoryOneViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.row_relation_category,
                    parent,
                    false);
            return new CategoryOneViewHolder(view);
        }

        public void bindHolder(final CategoryOneViewHolder holder,
                               final int position) {
            // The guard returns without binding when the list is empty.
            if (items.size() > 0) {
                selectedCategory = items.get(position);
                if (selectedCategory.getThumbnail() != null && !selectedCategory.getThumbnail().equals("")) {
                    InputStream stream = null;
                    try {
                        // Same thumbnail path rule as the second list: category_images/thumbnail/
                        // plus the stored file name.
                        stream = getAssets().open("category_images/thumbnail/"+selectedCategory.getThumbnail());
                    } catch (IOException e) {
                        holder.thumbnail.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }
                    Bitmap categoryImageBitmap = BitmapFactory.decodeStream(stream);
                    try {
                        if (stream != null) stream.close();
                    } catch (IOException e) {
                    }
                    holder.thumbnail.setImageBitmap(categoryImageBitmap);
                } else {
                    holder.thumbnail.setBackgroundResource(R.drawable.no_image_available);
                }
                holder.titleView.setText(selectedCategory.getTitle());
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedCategory = items.get(position);
                        // Sets the first side before the image is loaded, so updateRelationView
                        // sees the new choice.
                        selectedOne = selectedCategory;
                        if (selectedCategory.getImage() != null && !selectedCategory.getImage().equals("")) {
                            InputStream stream = null;
                            try {
                                stream = getAssets().open("category_images/"+selectedCategory.getImage());
                            } catch (IOException e) {
                                imageOne.setBackgroundResource(R.drawable.no_image_available);
                                e.printStackTrace();
                            }
                            Bitmap categoryImageBitmap = BitmapFactory.decodeStream(stream);
                            try {
                                if (stream != null) stream.close();
                            } catch (IOException e) {
                            }
                            // The large first-side image is shown next to imageTwo above the
                            // relation text.
                            imageOne.setImageBitmap(categoryImageBitmap);
                        } else {
                            imageOne.setBackgroundResource(R.drawable.no_image_available);
                        }
                        // Refreshes title and relation with the new first-side choice.
                        updateRelationView();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Same count as the second list, since both read the shared categories list.
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder returns only CategoryOneViewHolder.
            bindHolder((CategoryOneViewHolder) holder, i);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }


        public class CategoryOneViewHolder extends RecyclerView.ViewHolder {
            private View rowView;
            private ImageView thumbnail;
            private TextView titleView;

            public CategoryOneViewHolder(View view) {
                super(view);
                rowView = view;
                thumbnail = (ImageView) view.findViewById(R.id.iv_image);
                titleView = (TextView) view.findViewById(R.id.tv_title);
            }
        }
    }
}
