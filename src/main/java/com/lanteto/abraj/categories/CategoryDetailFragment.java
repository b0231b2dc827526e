/*
 * Shows one category in detail. onCreateView loads the category whose id comes in the arguments,
 * decrypts its text with AESCrypt, and fills in the title, thumbnail, info and today's post, then
 * shows a banner ad. The share area sends the title and post text through a chooser, but only for
 * a signed-in Firebase user. onStart and onStop report the viewed category to App Indexing through
 * getAppIndexAction. That method reads the category loaded in onCreateView, so it relies on the
 * fragment lifecycle running onCreateView before onStart.
 */
package com.lanteto.abraj.categories;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.lanteto.abraj.R;
import com.lanteto.abraj.ads.AdManager;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.Category;
import com.lanteto.abraj.models.Post;
import com.lanteto.abraj.constants.HtmlTags;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CategoryDetailFragment extends Fragment {

    private FirebaseAuth auth;
    private TextView titleView, infoView, contentView;
    private ImageView logoView;
    private Category category;
    private int day, month;
    private Post post;
    private String shareTitle;
    private GoogleApiClient apiClient;
    private FirebaseAnalytics analytics;
    private Bundle bundle;
    private LinearLayout shareContainer;
    private AppDatabaseHelper categoryRepository;

    public CategoryDetailFragment() {
    }


    /**
     * Builds a centered, long-duration toast from the custom_toast layout, using the activity's
     * custom_toast_layout view as the inflation root. A null drawable hides the icon rather than
     * leaving an empty image. The Toast is created with the application context that FacebookSdk
     * returns.
     */
    private void showToast(String message, Drawable drawable) {

        View layoutToast = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout));

        TextView tvToast = (TextView) layoutToast.findViewById(R.id.tv_toast);
        ImageView ivToast = (ImageView) layoutToast.findViewById(R.id.iv_toast);
        tvToast.setText(message);
        if (drawable != null)
            ivToast.setImageDrawable(drawable);
        else
            ivToast.setVisibility(View.GONE);
        Toast toast = new Toast(FacebookSdk.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layoutToast);
        toast.show();
    }


    /**
     * The indexed item's name is add_to_title plus the category title, and its description is the
     * category info. Its URL carries the category's alternate title as the zodiac query parameter,
     * and the action is a completed view action. onStart and onStop both build it, each time from
     * the current category.
     */
    public Action getAppIndexAction() {


        Thing object = new Thing.Builder()
                .setName(getString(R.string.add_to_title) + " " + category.getTitle())
                .setDescription(category.getInfo())
                .setUrl(Uri.parse("https://app-project.example/?" +
                        "query=zodiac_sings" +
                        "&zodiac=" + category.getTitleAlt()))

                .build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_categories_one, container, false);
        auth = FirebaseAuth.getInstance();


        // The client is only built here. onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(getContext())
                .addApi(AppIndex.API)
                .build();

        analytics = FirebaseAnalytics.getInstance(getContext());

        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = (calendar.get(Calendar.MONTH) + 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "MA"));
        categoryRepository = new AppDatabaseHelper(getContext());

        titleView = (TextView) view.findViewById(R.id.tv_title);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        shareContainer = (LinearLayout) view.findViewById(R.id.contenair_share);

        // The id defaults to 0 when the argument is missing, and only a non-zero id is looked up.
        int categoryId = getArguments().getInt("com.lanteto.abraj.models.Category.ID", 0);
        if (categoryId != 0) {
            category = categoryRepository.getCategory(categoryId);
            // Non-empty text fields are decrypted in order. A GeneralSecurityException skips the
            // failing field and every field after it, leaving them as stored.
            try {
                if (category.getTitle() != null && !category.getTitle().equals(""))
                    category.setTitle(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", category.getTitle()));
                if (category.getTitleAlt() != null && !category.getTitleAlt().equals(""))
                    category.setTitleAlt(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", category.getTitleAlt()));
                if (category.getInfo() != null && !category.getInfo().equals(""))
                    category.setInfo(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", category.getInfo()));
                if (category.getContent() != null && !category.getContent().equals(""))
                    category.setContent(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", category.getContent()));
                if (category.getNote() != null && !category.getNote().equals(""))
                    category.setNote(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", category.getNote()));
            } catch (GeneralSecurityException e) {
            }
        }

        // The title joins add_to_title, the category title, the in string and today's date. It is
        // kept in a field because the share click puts it above the post text.
        shareTitle = getString(R.string.add_to_title) + " " + category.getTitle() + " " + getString(R.string.in) + " " + dateFormat.format(calendar.getTime());

        titleView.setText(shareTitle);

        // Thumbnails come from the category_images/thumbnail asset folder. A failed open sets the
        // placeholder background and leaves the stream null, and the stream is closed after
        // decoding whether or not it opened.
        if (category.getImage() != null && !category.getImage().equals("")) {

            AssetManager assetManager = view.getContext().getAssets();
            InputStream istr = null;
            try {
                istr = assetManager.open("category_images/thumbnail/" + category.getImage());
            } catch (IOException ex) {
                logoView.setBackgroundResource(R.drawable.no_image_available);
                ex.printStackTrace();

            }
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            try {
                if (istr != null) istr.close();
            } catch (IOException e) {
            }
            logoView.setImageBitmap(bitmap);
        } else {
            logoView.setBackgroundResource(R.drawable.no_image_available);
        }

        if (category.getInfo() != null && !category.getInfo().equals("")) {

            String modifiedText = category.getInfo();

            // Each marker is replaced across the whole text by the tag at the same index, one
            // marker after another. htmlTags therefore needs at least as many entries as markers,
            // and text produced by an earlier replacement can still match a later marker. The
            // result is then parsed as HTML.
            for (int i = 0; i < HtmlTags.markers.length; i++) {
                modifiedText = modifiedText.replace(HtmlTags.markers[i], HtmlTags.htmlTags[i]);
            }
            infoView.setText(Html.fromHtml(modifiedText));

        } else {
            infoView.setText(R.string.no_data);
        }


        // Today's post for this category, looked up by the category's id and the current month
        // and day.
        post = categoryRepository.getPost(category.getId(), month, day);


        // The content is decrypted first. If no post exists, or its content ends up null or empty,
        // the no_data text is shown and the share area is hidden, so sharing is offered only when
        // there is content.
        if (post != null) {

            try {
                if (post.getContent() != null && !post.getContent().equals(""))
                    post.setContent(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", post.getContent()));
            } catch (GeneralSecurityException e) {
            }

            if (post.getContent() != null && !post.getContent().equals("")) {
                contentView.setText(post.getContent().trim());

                shareContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The share event is logged with an empty bundle on every click, signed in
                        // or not, because the sign-in check comes afterwards.
                        bundle = new Bundle();
                        analytics.logEvent("btn_share_post", bundle);
                        if (auth.getCurrentUser() != null) {

                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            // The shared text is the title line, a line break, then the decrypted
                            // post content untrimmed, while the screen shows that content trimmed.
                            i.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + post.getContent());

                        /* start the chooser for sharing */

                            Intent shareChooser = Intent.createChooser(i, getResources().getString(R.string.share_chooser_title));
                            startActivity(shareChooser);

                        } else {
                            // Without a signed-in user, the toast asks for login and shows no
                            // icon.
                            showToast(getString(R.string.login_first), null);
                        }
                    }
                });
            } else {
                contentView.setText(R.string.no_data);
                shareContainer.setVisibility(View.GONE);
            }

        } else {
            contentView.setText(R.string.no_data);
            shareContainer.setVisibility(View.GONE);
        }

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.adsBanner);
        AdManager ads = new AdManager(getContext());
        // AdManager loads the banner into the adsBanner layout.
        ads.showBanner(rl, "YOUR_BANNER_PLACEMENT_ID", "all");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected first, and then the indexing action is started with an action
        // built from the loaded category.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, getAppIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // This reverses onStart: the indexing action is ended first, and only then is the client
        // disconnected.
        AppIndex.AppIndexApi.end(apiClient, getAppIndexAction());
        apiClient.disconnect();
    }
}
