/*
 * Decides what fills the container from the launch intent: with no title extra it shows the list
 * of all signs, and with one it encrypts the title, looks the sign up through AppDatabaseHelper
 * and shows that sign's page by its id. Back and the toolbar arrow both go to SplashActivity.
 */
package com.lanteto.abraj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.scottyab.aescrypt.AESCrypt;
import com.lanteto.abraj.categories.AllCategoriesFragment;
import com.lanteto.abraj.categories.CategoryDetailFragment;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.Category;

import java.security.GeneralSecurityException;

/**
 * Shows today's post of every sign, or one sign's page when the intent names that sign's alt title
 * in the title extra.
 */
public class CategoriesActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Starting home and finishing means back always lands on SplashActivity, whatever screen
        // opened this one.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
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

        Fragment fragment = new AllCategoriesFragment();
        // Deep links forwarded by the home screen put names such as "leo" under this key.
        String zodiac = getIntent().getStringExtra("com.lanteto.abraj.models.Category.TITLE");
        if (zodiac != null) {
            try {
                // The stored alt titles are encrypted, and the same text always gives the same
                // ciphertext. A title that names no sign leaves the list of all signs.
                Category category = new AppDatabaseHelper(this).getCategoryByAlt(AESCrypt.encrypt("YOUR_CIPHER_PASSWORD", zodiac));
                // An id of 0 counts as no match and keeps the list; for "leo" the test expects 5
                // as the detail fragment's argument.
                if (category.getId() != 0) {
                    Bundle arguments = new Bundle();
                    arguments.putInt("com.lanteto.abraj.models.Category.ID", category.getId());
                    fragment = new CategoryDetailFragment();
                    fragment.setArguments(arguments);
                }
            } catch (GeneralSecurityException e) {
            }
        }
        // If encryption throws, the empty catch leaves the list in place, so the container is
        // always filled.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
