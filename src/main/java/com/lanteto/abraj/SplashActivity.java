/*
 * Serves as the home screen: buttons lead to the app's other screens, share and store links,
 * Google sign-in through Firebase, and routing of incoming view deep links. onCreate checks that
 * the bundled database is present, copying it on a background task if not, and only then wires the
 * database-backed buttons through setupButtons, which also processes the launch intent. Sign-in
 * runs startSignIn, then onActivityResult with request code 9001, then firebaseAuthWithGoogle. The
 * auth state listener registered in onStart then updates the UI, while signOut and the failure
 * paths call updateUser directly. apiClient is auto-managed and also carries the app-indexing
 * action started in onStart and ended in onStop.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity
        implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private ImageButton categoriesButton;
    private ImageButton relationButton;
    private ImageButton randomButton;
    private ImageButton voteButton;
    private ImageButton otherAppsButton;
    private ImageButton shareButton;
    private ImageView userPhoto;
    private TextView loginText;
    private TextView userNameText;
    private GoogleApiClient apiClient;
    /**
     * Public, unlike the other fields; LoadDataTask uses it to copy the database, and onCreate
     * uses it for the existence check.
     */
    public AppDatabaseHelper database;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseAnalytics analytics;
    private Bundle params;

    /**
     * Exchanges the Google account's ID token for a Firebase credential and signs in. On success
     * nothing is set here, because the auth state listener calls updateUser; on failure the login
     * text shows login_error.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        loginText.setText(R.string.loading);

        // The second argument is the access token, which is not needed for this credential.
        final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this activity scopes the completion listener to its lifecycle.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful())
                    loginText.setText(R.string.login_error);
            }
        });
    }

    /**
     * Null means signed out: name cleared, photo hidden, label set to login. For a user, the photo
     * is loaded with Glide, center-cropped and shown as a circle, and the label becomes logout;
     * onClick then treats a tap on it as sign-out.
     */
    private void updateUser(final FirebaseUser user) {
        if (user != null) {
            final Uri photoUrl = user.getPhotoUrl();

            if (photoUrl != null) {
                userPhoto.setVisibility(View.VISIBLE);
                // setResource is overridden so the loaded bitmap is wrapped in a circular
                // RoundedBitmapDrawable instead of being set as is.
                Glide.with(this).load(photoUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(userPhoto) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        userPhoto.setImageDrawable(circularBitmapDrawable);
                    }

                });
            } else {
                userPhoto.setVisibility(View.GONE);
            }
            userNameText.setText(user.getDisplayName());
            loginText.setText(R.string.logout);
        } else {
            userNameText.setText("");
            userPhoto.setVisibility(View.GONE);
            loginText.setText(R.string.login);
        }
    }

    private void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // 9001 is the request code that onActivityResult matches; they must stay equal.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Signs out of Firebase at once, then out of Google; the explicit UI reset waits for the
     * Google sign-out result.
     */
    private void signOut() {
        auth.signOut();
        Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                updateUser(null);
            }
        });
    }

    /**
     * Only these three buttons depend on the database. They get listeners only after databaseExists
     * passes or the copy task succeeds, and do nothing until then.
     */
    private void setupButtons() {
        categoriesButton.setOnClickListener(this);
        relationButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        // The images are set together with the listeners, so the layout's own images stay until
        // the buttons are usable.
        randomButton.setImageResource(R.drawable.btn_random);
        relationButton.setImageResource(R.drawable.btn_relation);
        categoriesButton.setImageResource(R.drawable.btn_categories);

        // The launch intent is handled only now, because its routes open database-backed screens;
        // it may start another screen and finish this one.
        onNewIntent(getIntent());
    }

    /**
     * Same shape as RelationActivity's action, but describes the home screen and carries no query
     * parameter.
     */
    public Action getAppIndexAction() {

        Thing object = new Thing.Builder()
                .setName(getString(R.string.label_splash))
                .setDescription(getString(R.string.description_splash))
                .setUrl(Uri.parse("https://zodiac-app.example/")).build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    /**
     * Called by the auto-managed client when it can't connect; shows the signed-out state.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        userNameText.setText("");
        userPhoto.setVisibility(View.GONE);
        loginText.setText(R.string.login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9001 is handled; a failed or cancelled Google sign-in resets the UI to
        // signed-out.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                updateUser(null);
            }
        }
    }

    /**
     * Routes by comparing the clicked view with the fields. Navigation targets start a screen and
     * finish this one; share, vote and other apps leave it open. loginText toggles sign-out or
     * sign-in depending on whether Firebase has a current user.
     */
    @Override
    public void onClick(View v) {
        if (v == categoriesButton) {
            startActivity(new Intent(this, CategoriesActivity.class));
            finish();
        } else if (v == loginText) {
            if (auth.getCurrentUser() != null)
                signOut();
            else
                startSignIn();
        } else if (v == relationButton) {
            startActivity(new Intent(this, RelationActivity.class));
            finish();
        } else if (v == userNameText) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        } else if (v == randomButton) {
            startActivity(new Intent(this, RandomActivity.class));
            finish();
        } else if (v == shareButton) {
            params = new Bundle();
            analytics.logEvent("btn_share_app", params);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The share text is app_name formatted into shar_this_app, followed by a space and the
            // store listing address.
            share.putExtra(Intent.EXTRA_TEXT,String.format(getString(R.string.shar_this_app),getString(R.string.app_name)) + " " + "https://play.google.com/store/apps/details?id=com.example.abraj");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_chooser_title)));
        } else if (v == voteButton) {
            params = new Bundle();
            analytics.logEvent("btn_vote", params);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.abraj"));
            // Checks that some activity can handle the view intent; with none, a toast appears
            // instead of startActivity throwing ActivityNotFoundException.
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        } else if (v == otherAppsButton) {
            params = new Bundle();
            analytics.logEvent("btn_other_apps", params);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            if (getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Listeners that don't need the database are wired at once; the three database buttons wait
     * for the existence check or the copy task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        database = new AppDatabaseHelper(this);
        analytics = FirebaseAnalytics.getInstance(this);
        params = new Bundle();
        analytics.logEvent("activity_splash", params);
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
        // When databaseExists is false, the copy runs on a background thread, and setupButtons runs
        // on the main thread once the copy succeeds.
        if (database.databaseExists()) {
            setupButtons();
        } else {
            // The string argument is never read by doInBackground.
            new LoadDataTask().execute("");
        }
        auth = FirebaseAuth.getInstance();
        // Registered in onStart and removed in onStop; each auth state change calls updateUser
        // with the current user, or null.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth auth) {
                FirebaseUser user = auth.getCurrentUser();
                updateUser(user);
            }
        };
        // Requests an ID token for the web client id, which firebaseAuthWithGoogle passes to
        // GoogleAuthProvider.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();

        // enableAutoManage ties connecting to the activity lifecycle and reports failures to
        // onConnectionFailed; the same client serves sign-in, app indexing and invitations.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(AppIndex.API)
                .addApi(AppInvite.API)
                .build();
        // The false argument asks not to launch the invitation's deep link automatically.
        AppInvite.AppInviteApi.getInvitation(apiClient, this, false)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(@NonNull AppInviteInvitationResult result) {
                        if (result.getStatus().isSuccess()) {
                            Intent intent = result.getInvitationIntent();
                            AppInviteReferral.getDeepLink(intent);
                        }
                    }
                });
    }

    /**
     * Routes view intents by their query parameter, compared case-insensitively: one value opens
     * CategoriesActivity, others open RandomActivity, RelationActivity or DashboardActivity. Each
     * route finishes this screen; a missing or unknown query leaves it open. Example:
     * query=relation_between_zodiac_signs, the value RelationActivity indexes, opens
     * RelationActivity. The literals must match the links exactly, apart from case.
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
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        // The listener is added on each start, so sign-ins completed while stopped still reach
        // updateUser.
        auth.addAuthStateListener(authListener);
        AppIndex.AppIndexApi.start(apiClient, getAppIndexAction());
    }

    @Override
    public void onStop() {
        // Mirrors onStart in order: the listener is removed, the indexing action ended, then the
        // client disconnected.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
        super.onStop();
        AppIndex.AppIndexApi.end(apiClient, getAppIndexAction());
        apiClient.disconnect();
    }

    /**
     * Copies the bundled database off the main thread; the String result carries the outcome to
     * onPostExecute on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String[] params) {
            try {
                // null means the copy succeeded. A failed copy returns its message, and
                // onPostExecute then leaves the buttons unwired.
                database.copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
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
            // Forwards progress values to onProgress, whose body is empty.
            onProgress(values);
        }

        protected void onProgress(Integer... values) {

        }

        /**
         * result is null after a successful copy. Otherwise the error is shown instead.
         */
        protected void onDataLoaded(String result) {
            // The toast shows the generic error string, not the returned message, and returning
            // here skips setupButtons for this activity instance.
            if (result != null) {
                Toast.makeText(SplashActivity.this, R.string.error, Toast.LENGTH_LONG).show();
                return;
            }
            setupButtons();
        }

    }
}
