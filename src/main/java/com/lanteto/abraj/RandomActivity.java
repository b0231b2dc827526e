/*
 * Shows one random quote from the local database and decrypts its title and content with AESCrypt
 * before display. The buttons for another quote and for sharing act only when FirebaseAuth has a
 * signed-in user; otherwise a custom toast asks the user to sign in. Opening the screen, Back and
 * each working button log a Firebase Analytics event. onCreate also places a banner ad and, once
 * per process, an interstitial. onStart and onStop begin and end an App Indexing view action
 * through a GoogleApiClient that is connected and disconnected around those calls.
 */
package com.lanteto.abraj;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;
import com.lanteto.abraj.ads.AdManager;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.RandomItem;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.security.GeneralSecurityException;

public class RandomActivity extends AppCompatActivity {
    private RandomItem quote;
    private Toolbar toolbar;
    private TextView titleText;
    private AppDatabaseHelper repository;

    private TextView quoteText;
    private Button randomButton;
    private Button shareButton;

    private FirebaseAuth auth;
    private FirebaseAnalytics analytics;
    private Bundle eventParams;

    private GoogleApiClient apiClient;

    /**
     * Static, so it lasts across instances of this screen for the life of the process and is
     * cleared only when the process restarts.
     */
    public static boolean adShown = false;

    @Override
    public void onBackPressed() {
        eventParams = new Bundle();
        analytics.logEvent("btn_call_back", eventParams);
        Intent intent = new Intent(RandomActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates the custom toast layout; a null image hides the ImageView so the message stands
     * alone. The toast is centred and long.
     */
    private void showToast(String message, Drawable image){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_toast);
        tv.setText(message);
        if(image != null){
            iv.setImageDrawable(image);
        }
        else{
            iv.setVisibility(View.GONE);
        }
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Builds a new Action on each call; onStart and onStop each build one with the same name,
     * description and URL, so start and end describe the same view.
     */
    public Action buildAction(){
        Thing object = new Thing.Builder()
                .setName(getString(R.string.label_random))
                .setDescription(getString(R.string.description_random))
                .setUrl(Uri.parse("https://quotes-app.example/?query=ranodom_qoutes"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
        auth = FirebaseAuth.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);
        eventParams = new Bundle();
        analytics.logEvent("activity_random", eventParams);
        repository = new AppDatabaseHelper(this);
        // The quote's fields are decrypted in place. Null or empty fields are left as they are,
        // and if the title fails to decrypt, the content step is skipped and the stored text is
        // shown.
        quote = repository.getRandom();
        try {
            if (quote.getTitle() != null && !quote.getTitle().equals("")) {
                quote.setTitle(AESCrypt.decrypt("YOUR_ENCRYPTION_PASSWORD", quote.getTitle()));
            }
            if(quote.getContent() != null && !quote.getContent().equals("")) {
                quote.setContent(AESCrypt.decrypt("YOUR_ENCRYPTION_PASSWORD", quote.getContent()));
            }
        } catch (GeneralSecurityException e) {

        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        quoteText = (TextView) findViewById(R.id.tv_random);
        shareButton = (Button)findViewById(R.id.btn_share);
        randomButton = (Button)findViewById(R.id.btn_random);
        quoteText.setMovementMethod(new ScrollingMovementMethod());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title line is the random label, " : ", then the decrypted title, or "null" when the
        // title is null.
        titleText.setText(getString(R.string.label_random) + " : " + quote.getTitle());
        quoteText.setText(quote.getContent());

        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetching another quote works only while getCurrentUser() is non-null. Otherwise the user
                // gets the sign-in toast and the current quote stays.
                if (auth.getCurrentUser() != null) {
                    eventParams = new Bundle();
                    analytics.logEvent("btn_get_other_random", eventParams);
                    // Replaces the shared quote field, so Share afterwards sends this newly loaded
                    // quote.
                    quote = repository.getRandom();
                    try {
                        if (quote.getTitle() != null && !quote.getTitle().equals("")) {
                            quote.setTitle(AESCrypt.decrypt("YOUR_ENCRYPTION_PASSWORD", quote.getTitle()));
                        }
                        if(quote.getContent() != null && !quote.getContent().equals("")) {
                            quote.setContent(AESCrypt.decrypt("YOUR_ENCRYPTION_PASSWORD", quote.getContent()));
                        }
                    } catch (GeneralSecurityException e) {

                    }
                    quoteText.setText(quote.getContent());
                    titleText.setText(getString(R.string.label_random) + " : " + quote.getTitle());
                }
                else{
                    showToast(getString(R.string.login_first), null);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (auth.getCurrentUser() != null) {
                    eventParams = new Bundle();
                    analytics.logEvent("btn_share_random", eventParams);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The shared text is the content, a newline, then the title.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, quote.getContent() + "\n" + quote.getTitle());
                    Intent intent = Intent.createChooser(sendIntent, getResources().getString(R.string.share_chooser_title));
                    startActivity(intent);
                }
                else{
                    showToast(getString(R.string.login_first), null);
                }
            }
        });

        AdManager adManager = new AdManager(this);
        // The banner is added to the adsBanner layout on every creation of this screen, unlike the
        // interstitial below.
        adManager.showBanner((RelativeLayout) findViewById(R.id.adsBanner), "YOUR_ADMOB_BANNER_UNIT_ID", "all" );

        // Only the first visit in this process gets the full-screen ad.
        if(!adShown) {
            adManager.showInterstitial("YOUR_FACEBOOK_PLACEMENT_ID");
            adShown = true;
        }

        // Built here but not connected until onStart, which must run before the index calls use
        // it.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        // Starts the indexed view after connecting; onStop ends it before disconnecting, keeping
        // both calls inside the connected period.
        AppIndex.AppIndexApi.start(apiClient, buildAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(apiClient, buildAction());
        apiClient.disconnect();
    }
}
