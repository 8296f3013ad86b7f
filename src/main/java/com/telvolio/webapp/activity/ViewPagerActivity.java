/*
 * Pages through image URLs passed in a bundle and loads each one with Glide. It opens at the given
 * index and shows an "n/total" counter that follows the current page. Tapping any image closes the
 * viewer.
 */
package com.telvolio.webapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kqbhpdg.R;

import java.util.List;

/**
 * Image viewer: the page's images (extra "bundle": "list_image", "index"), one a page; a tap closes it.
 */
public class ViewPagerActivity extends BaseActivity {

    /**
     * Image URLs read once from the bundle; both the adapter and the counter use their size.
     */
    private List<String> images;
    private TextView pageIndex;

    @Override
    public void initView() {
        setContentView(R.layout.screen_view_pager);
        // The extras must hold a bundle under "bundle" with a "list_image" string list; "index"
        // defaults to 0 when it is absent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        images = bundle.getStringArrayList("list_image");
        pageIndex = findViewById(R.id.pageIndex);
        ViewPager pager = findViewById(R.id.imagePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivity.this);
                // Every page closes the viewer on tap, through this activity's onClick.
                image.setOnClickListener(ViewPagerActivity.this);
                // Glide loads asynchronously, so a page can stay blank until its image arrives.
                Glide.with(ViewPagerActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = bundle.getInt("index");
        // For index 0 the pager is already on that page and no page-change event fires, so the
        // counter is also set directly.
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Shows a 1-based position: position 2 of 5 images reads "3/5".
        pageIndex.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
