/*
 * Shows the intent's picture list as swipeable pages under an "n/total" label. onCreate reads the
 * list, gives the ViewPager an adapter that builds one ImageView per page and fills it through
 * loadPicture, then jumps to the start page. The label is set by showIndex, both from the
 * page-change listener and once directly after the jump.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer paging through the "list" extra from "index". An entry is a URL ("http…"), a
 * local file path, or a server picture name; an empty entry shows nothing. A tap closes the viewer.
 */
public class Pager_PicActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent; the adapter's count, each page's entry and the label's
     * total are all read from it.
     */
    private ArrayList<String> list;
    private TextView indexTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_pic);
        list = getIntent().getStringArrayListExtra("list");
        indexTv = (TextView) findViewById(R.id.pager_pic_index_tv);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager_pic_vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(Pager_PicActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                loadPicture(list.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // Called directly because setCurrentItem reports no page change when index is already 0,
        // which would leave the label empty.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Pages are 0-based and the label 1-based: position 0 of 5 pages shows "1/5".
        indexTv.setText((position + 1) + "/" + list.size());
    }

    private void loadPicture(String entry, ImageView imageView) {
        if (TextUtils.isEmpty(entry)) {
            return;
        }
        File file = new File(entry);
        // The URL test comes first; a local file must be an absolute path that exists, so a bare
        // name such as "a.jpg" falls through to buildImageUrl. Each branch shows default_iv if
        // loading fails.
        if (entry.startsWith("http")) {
            Picasso.with(this).load(entry).error(R.mipmap.default_iv).into(imageView);
        } else if (file.isAbsolute() && file.exists()) {
            Picasso.with(this).load(file).error(R.mipmap.default_iv).into(imageView);
        } else {
            Picasso.with(this).load(StringUtils.buildImageUrl(entry)).error(R.mipmap.default_iv).into(imageView);
        }
    }
}
