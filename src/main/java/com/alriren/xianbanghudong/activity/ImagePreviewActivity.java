/*
 * Shows a swipeable gallery of image paths passed in the intent and lets the user ask the caller
 * to delete the one on screen. init reads the list, a broadcast action name and the starting
 * position. populateImages inflates one page per path into a BannerViewPagerAdapter and keeps
 * currentIndex and a 1-based counter in step with the selected page. delete sends currentIndex
 * back as a local broadcast under the caller-chosen action and closes the screen.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.BannerViewPagerAdapter;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.image_vp)
    ViewPager image_vp;
    @BindView(R.id.count_tv)
    TextView count_tv;
    @BindView(R.id.total_count_tv)
    TextView total_count_tv;

    private int currentIndex = 0;
    private String actionName = "";
    private ArrayList<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        imagePaths = getIntent().getStringArrayListExtra("data");
        actionName = getIntent().getStringExtra("action");
        currentIndex = getIntent().getIntExtra("position", 0);
        populateImages();
    }

    private void populateImages() {
        // With no "data" extra nothing is shown, and the counters keep their layout text.
        if (imagePaths == null) {
            return;
        }

        total_count_tv.setText(String.valueOf(imagePaths.size()));
        ArrayList<View> dataList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            // One page is inflated per path, in list order, before the adapter is created, so a
            // page index equals its list index.
            final View view = LayoutInflater.from(this).inflate(R.layout.item_big_iv, null);
            ImageView image_iv = (ImageView) view.findViewById(R.id.image_iv);
            Picasso.with(this).load(imagePaths.get(i)).into(image_iv);
            dataList.add(view);
        }

        BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(dataList);
        image_vp.setAdapter(adapter);
        image_vp.setCurrentItem(currentIndex);
        // The counter is 1-based: a position extra of 2 shows "3".
        count_tv.setText(String.valueOf(currentIndex + 1));

        image_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex current is what makes delete report the page on screen
                // rather than the starting one.
                currentIndex = position;
                count_tv.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.back_tv)
    public void back() {
        finish();
    }

    @OnClick(R.id.delete_tv)
    public void delete() {
        Intent intent = new Intent();
        // The receiver is whatever registered for actionName. It gets the 0-based index under
        // "index" and must remove that item itself.
        intent.putExtra("index", currentIndex);
        intent.setAction(actionName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
