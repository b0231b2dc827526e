/*
 * Shows today's posts as a one-column list. onCreateView reads the posts for the current month and
 * day from AppDatabaseHelper, decrypts each post's content with AESCrypt, and hands the list to
 * CategoriesAdapter. The adapter adds one native-ad row. On each bind of a post row it loads that
 * post's category, decrypts the category's text fields, reads its thumbnail from the assets and
 * writes a title built from the category title and today's date. The adapter reads the context,
 * repository, calendar and date format that onCreateView sets, so binding depends on onCreateView
 * having run first.
 */
package com.lanteto.abraj.categories;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteto.abraj.R;
import com.lanteto.abraj.adapters.MyGridLayoutManager;
import com.lanteto.abraj.ads.AdManager;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.models.Category;
import com.lanteto.abraj.models.Post;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AllCategoriesFragment extends Fragment {


    private CategoriesAdapter adapter;
    private List<Post> posts = new ArrayList<>();
    private Context context;
    private AppDatabaseHelper categoryRepository;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private int day, month;
    private MyGridLayoutManager layoutManager;
    private AdManager adsManager;

    public AllCategoriesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_categories_all, container, false);

        adsManager = new AdManager(getContext());
        context = view.getContext();
        calendar = Calendar.getInstance();
        // The pattern gives weekday, two-digit day, full month name and four-digit year in the
        // Arabic (Morocco) locale. It always formats the time captured by the calendar here, not
        // the time of binding.
        dateFormat = new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "MA"));
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so March comes back as 2 and is stored as 3 to match the
        // 1-based month the post query takes.
        month = calendar.get(Calendar.MONTH) + 1;

        categoryRepository = new AppDatabaseHelper(getContext());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        // The returned list replaces the empty initial list and is passed to both the adapter and
        // the layout manager, so the decryption below finishes before either of them gets it.
        posts = categoryRepository.getPosts(month, day);

        for (int i = 0; i < posts.size(); i++) {

            Post post = posts.get(i);
            // Content is decrypted in place and null or empty content is skipped. If decryption
            // throws GeneralSecurityException, that post keeps its stored text and the loop goes
            // on to the next post.
            try {
                if (post.getContent() != null && !post.getContent().equals(""))
                    post.setContent(AESCrypt.decrypt("YOUR_CIPHER_PASSWORD", post.getContent()));
            } catch (GeneralSecurityException e) {
            }
            posts.set(i, post);
        }


        adapter = new CategoriesAdapter(posts);

        recyclerView.setAdapter(adapter);

        // The layout manager is given the same post list, and scrolling is turned off in both
        // directions.
        layoutManager = new MyGridLayoutManager(context, 1, posts);
        layoutManager.setHorizontalScrollEnabled(false);
        layoutManager.setVerticalScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        return view;
    }

    /**
     * The ad row is inserted at position 1, so with posts there is one more row than posts and the
     * posts from index 1 on sit one position later.
     */
    public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {
        private final List<Post> posts;
        private Post post;

        public CategoriesAdapter(List<Post> posts) {
            this.posts = posts;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;
            
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (viewType == 1) {
                itemView = inflater.inflate(R.layout.row_post_ads, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.row_post, parent, false);
            }

            return new CategoryViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int i) {

            if (holder.getItemViewType() == 1) {

                adsManager.loadNativeAd(holder.adsContainer, "YOUR_NATIVE_AD_UNIT_ID", "all");

            } else {

                if (posts.size() > 0 && i != 1) {

                    post = posts.get(i > 1 ? i - 1 : i);

                    // The category is read from the database again on every bind, and its
                    // non-empty text fields are then decrypted in order. A
                    // GeneralSecurityException skips the failing field and every field after it,
                    // which then show as stored.
                    Category category = categoryRepository.getCategory(post.getCategoryId());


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

                    // Thumbnails are read from the category_images/thumbnail asset folder by file
                    // name. When opening fails, the placeholder is set as the background and the
                    // stream stays null. The stream is closed after decoding whether or not it
                    // opened.
                    if (category.getImage() != null && !category.getImage().equals("")) {
                        AssetManager assetManager = context.getAssets();
                        InputStream istr = null;
                        try {
                            istr = assetManager.open("category_images/thumbnail/" + category.getImage());
                        } catch (IOException ex) {
                            holder.logo.setBackgroundResource(R.drawable.no_image_available);
                            ex.printStackTrace();

                        }
                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        try {
                            if (istr != null) istr.close();
                        } catch (IOException e) {
                        }
                        holder.logo.setImageBitmap(bitmap);

                    } else {
                        holder.logo.setBackgroundResource(R.drawable.no_image_available);
                    }

                    // The title joins add_to_title, the category title, the in string and today's
                    // formatted date with spaces, and the post content is shown trimmed.
                    holder.title.setText(getString(R.string.add_to_title) + " " + category.getTitle() + " " + getString(R.string.in) + " " + dateFormat.format(calendar.getTime()));
                    holder.content.setText(post.getContent().trim());
                }
            }


        }


        // position 1 is reserved for a native ad row
        @Override
        public int getItemViewType(int position) {

            return (position == 1) ? 1 : 2;
        }

        @Override
        public int getItemCount() {

            // An empty list yields no rows at all, not even the ad row. Otherwise the count is one
            // more than the posts, so 3 posts give 4 rows.
            return posts.isEmpty() ? 0 : posts.size() + 1;
        }

        /**
         * Every holder looks up the views of both row layouts. An id missing from the inflated
         * layout leaves its field null, so binding reads only adsContainer for ad rows and only
         * logo, title and content for post rows.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private ImageView logo;
            private TextView title;
            private TextView content;
            private View rowView;
            private RelativeLayout adsContainer;


            public CategoryViewHolder(View itemView) {
                super(itemView);

                rowView = itemView;
                adsContainer = (RelativeLayout) itemView.findViewById(R.id.adsNatif);
                logo = (ImageView) itemView.findViewById(R.id.iv_logo);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }

    }

}
