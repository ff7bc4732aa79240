/*
 * Sets up a toolbar with an up arrow and a ViewPager whose adapter turns each URL in the passed
 * list into a full-page ImageView loaded by Picasso. The pager creates and drops pages as the user
 * swipes.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.awsal.customer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full-screen viewer for the image URLs in the "order" extra, one image per page, with the
 * "title" extra in the toolbar.
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }

        // A missing extra becomes an empty list, so the pager shows no pages instead of failing on
        // a null size.
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("order");
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        ViewPager viewPager = findViewById(R.id.image_view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen, going back to whichever activity started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class ImagePagerAdapter extends PagerAdapter {
        private final ArrayList<String> imageUrls;

        ImagePagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new ImageView added to the container; FIT_CENTER shows the whole
            // image scaled to fit inside the page.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Picasso loads the URL in the background and fills the view when it is ready, so a
            // page can appear before its image does.
            Picasso.get().load(imageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object returned by instantiateItem is the view itself, so removing it from the
            // container is all the cleanup a page needs.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Matches by identity because instantiateItem returns the page view as its key.
            return view == object;
        }
    }
}
