package com.lanteto.abraj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.g_2;
import com.a.a.h.b.b;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.google.android.gms.a.d;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.h;
import com.google.android.gms.d.e;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.k;
import com.google.firebase.auth.n;

import java.io.IOException;

/**
 * Home screen. It routes to the other screens, handles VIEW deep links, links Google sign-in to
 * FirebaseAuth and copies the database on first use.
 */
public class SplashActivity extends AppCompatActivity
        implements View.OnClickListener, c.c_2 {
    private ImageButton categoriesButton;
    private ImageButton relationButton;
    private ImageButton randomButton;
    private ImageButton voteButton;
    private ImageButton otherAppsButton;
    private ImageButton shareButton;
    private ImageView userPhoto;
    private TextView loginText;
    private TextView userNameText;
    private c apiClient;
    public AppDatabaseHelper database;
    private FirebaseAuth auth;
    private FirebaseAuth.a_2 authListener;
    private com.google.firebase.a.a_2 analytics;
    private Bundle params;

    /**
     * Shows the loading text until the task completes. Only failure is handled here, by showing
     * login_error. The view otherwise changes through authListener.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        loginText.setText(R.string.loading);

        final com.google.firebase.auth.a_2 credential = n.a(acct.b(), null);
        auth.a(credential).a(this, new com.google.android.gms.d.a_2<Object>() {
            @Override
            public void a(@NonNull e<Object> task) {
                if (!task.a())
                    loginText.setText(R.string.login_error);
            }
        });
    }

    /**
     * null means signed out: the name is cleared, the photo hidden and the link reads login. With
     * a user, the photo shows only when there is a photo URL, and the link reads logout so the
     * next tap signs out.
     */
    private void updateUser(final k user) {
        if (user != null) {
            final Uri photoUrl = user.c();

            if (photoUrl != null) {
                userPhoto.setVisibility(View.VISIBLE);
                g_2.a(this).a(photoUrl).d().a().a(new b(userPhoto) {
                    @Override
                    protected void a(Bitmap resource) {
                        // The loaded bitmap is drawn as a circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        userPhoto.setImageDrawable(circularBitmapDrawable);
                    }

                });
            } else {
                userPhoto.setVisibility(View.GONE);
            }
            userNameText.setText(user.a());
            loginText.setText(R.string.logout);
        } else {
            userNameText.setText("");
            userPhoto.setVisibility(View.GONE);
            loginText.setText(R.string.login);
        }
    }

    /**
     * 9001 is the request code onActivityResult matches, so the two values must stay equal.
     */
    private void startSignIn() {
        Intent signInIntent = com.google.android.gms.auth.api.a_2.k.a(apiClient);
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * The view is reset only in the callback, after the second sign-out call reports back.
     */
    private void signOut() {
        auth.d();
        com.google.android.gms.auth.api.a_2.k.b(apiClient).a(new h<Status>() {
            @Override
            public void a(@NonNull Status status) {
                updateUser(null);
            }
        });
    }

    /**
     * Only these three buttons depend on the database. They get listeners only after checkDatabase
     * passes or the copy task ends, and do nothing until then.
     */
    private void setupButtons() {
        categoriesButton.setOnClickListener(this);
        relationButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        randomButton.setImageResource(R.drawable.btn_random);
        relationButton.setImageResource(R.drawable.btn_relation);
        categoriesButton.setImageResource(R.drawable.btn_categories);

        // Deep links in the launching intent are handled here, so they also wait for the database.
        // A matching link starts another screen and finishes this one.
        onNewIntent(getIntent());
    }

    public com.google.android.gms.a.a_2 getAppIndexAction() {

        d object = new d.a_2()
                .c(getString(R.string.label_splash))
                .d(getString(R.string.description_splash))
                .b(Uri.parse("https://zodiac-app.example/")).b();
        return new com.google.android.gms.a.a_2.a_3("http://schema.org/ViewAction").a(object)
                .b("http://schema.org/CompletedActionStatus").a();
    }

    @Override
    public void a(@NonNull com.google.android.gms.common.a_2 connectionResult) {
        userNameText.setText("");
        userPhoto.setVisibility(View.GONE);
        loginText.setText(R.string.login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored.
        if (requestCode == 9001) {
            com.google.android.gms.auth.api.signin.b result = com.google.android.gms.auth.api.a_2.k.a(data);
            if (result.c()) {
                GoogleSignInAccount account = result.b();
                firebaseAuthWithGoogle(account);
            } else {
                updateUser(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation targets finish this activity, so it is not left below them. Share, vote and
        // other apps leave it open.
        if (v == categoriesButton) {
            startActivity(new Intent(this, CategoriesActivity.class));
            finish();
        } else if (v == loginText) {
            // A current user means the tap signs out. No user means the tap starts sign-in.
            if (auth.b() != null)
                signOut();
            else
                startSignIn();
        } else if (v == relationButton) {
            startActivity(new Intent(this, RelationActivity.class));
            finish();
        } else if (v == userNameText) {
            startActivity(new Intent(this, AboutActivity.class));
            finish();
        } else if (v == randomButton) {
            startActivity(new Intent(this, RandomActivity.class));
            finish();
        } else if (v == shareButton) {
            params = new Bundle();
            analytics.a("btn_share_app", params);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT,String.format(getString(R.string.shar_this_app),getString(R.string.app_name)) + " " + "https://play.google.com/store/apps/details?id=com.example.abraj");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_chooser_title)));
        } else if (v == voteButton) {
            params = new Bundle();
            analytics.a("btn_vote", params);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.abraj"));
            // The VIEW intent is started only when some activity can handle it. Otherwise the
            // error toast is shown.
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        } else if (v == otherAppsButton) {
            params = new Bundle();
            analytics.a("btn_other_apps", params);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        database = new AppDatabaseHelper(this);
        analytics = com.google.firebase.a.a_2.a(this);
        params = new Bundle();
        analytics.a("activity_splash", params);
        voteButton = (ImageButton) findViewById(R.id.btn_vote);
        categoriesButton = (ImageButton) findViewById(R.id.btn_categoires);
        otherAppsButton = (ImageButton) findViewById(R.id.btn_other_apps);
        relationButton = (ImageButton) findViewById(R.id.btn_relation);
        randomButton = (ImageButton) findViewById(R.id.btn_random);
        shareButton = (ImageButton) findViewById(R.id.btn_send);
        userPhoto = (ImageView) findViewById(R.id.iv_user);
        loginText = (TextView) findViewById(R.id.tv_log);
        userNameText = (TextView) findViewById(R.id.tv_user);
        voteButton.setOnClickListener(this);
        otherAppsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        // When checkDatabase is false, the copy runs on a background thread, and setupButtons runs
        // on the main thread once the task ends.
        if (database.checkDatabase()) {
            setupButtons();
        } else {
            // doInBackground never reads the "" argument.
            new LoadDataTask().execute("");
        }
        auth = FirebaseAuth.a();
        authListener = new FirebaseAuth.a_2() {
            @Override
            public void a(@NonNull FirebaseAuth auth) {
                k user = auth.b();
                updateUser(user);
            }
        };
        GoogleSignInOptions gso = new GoogleSignInOptions
                .a_2(GoogleSignInOptions.d_3)
                .a(getString(R.string.default_web_client_id)).b().d();

        apiClient = new c.a_2(this)
                .a(this, this)
                .a(com.google.android.gms.auth.api.a_2.f, gso)
                .a(com.google.android.gms.a.b.a)
                .a(com.google.android.gms.appinvite.a_2.b)
                .b();
        com.google.android.gms.appinvite.a_2.c.a(apiClient, this, false)
                .a(new h<com.google.android.gms.appinvite.c>() {
                    @Override
                    public void a(@NonNull com.google.android.gms.appinvite.c result) {
                        if (result.a().e()) {
                            Intent intent = result.b();
                            com.google.android.gms.appinvite.d.b(intent);
                        }
                    }
                });
    }

    /**
     * Recognised query values are zodiac_sings, with an optional zodiac passed as the title extra,
     * ranodom_qoutes, relation_between_zodiac_signs and about. These spellings must match the
     * links, ignoring case. Any other value, a missing data URI or a non-VIEW action leaves this
     * screen in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String query = data.getQueryParameter("query");
            if (query != null) {
                if (query.equalsIgnoreCase("zodiac_sings")) {
                    String zodiac = data.getQueryParameter("zodiac");
                    Intent cat = new Intent(this, CategoriesActivity.class);
                    if (zodiac != null)
                        cat.putExtra("com.lanteto.abraj.models.Category.TITLE", zodiac);
                    startActivity(cat);
                    finish();
                } else if (query.equalsIgnoreCase("ranodom_qoutes")) {
                    startActivity(new Intent(this, RandomActivity.class));
                    finish();
                } else if (query.equalsIgnoreCase("relation_between_zodiac_signs")) {
                    startActivity(new Intent(this, RelationActivity.class));
                    finish();
                }else if (query.equalsIgnoreCase("about")) {
                    startActivity(new Intent(this, AboutActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.e();
        // Added here and removed in onStop, so the listener updates the view only while the screen
        // is shown.
        auth.a(authListener);
        com.google.android.gms.a.b.c.a(apiClient, getAppIndexAction());
    }

    @Override
    public void onStop() {
        if (authListener != null) {
            // Removed before super.onStop, mirroring the order used in onStart.
            auth.b(authListener);
        }
        super.onStop();
        com.google.android.gms.a.b.c.b(apiClient, getAppIndexAction());
        apiClient.g();
    }

    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String[] params) {
            try {
                // Whether or not the copy throws IOException, null is returned and onPostExecute
                // still wires the buttons.
                database.copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            onDataLoaded(result);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onProgress(values);
        }

        protected void onProgress(Integer... values) {

        }

        /**
         * result is always null and is not read.
         */
        protected void onDataLoaded(String result) {
            setupButtons();
        }

    }
}
