/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, opening on
 * the requested index. An empty list shows a load-failure message and closes the screen instead,
 * and the back image is the only click it handles.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.ViewPagerPreviewImageAdapter;
import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.photoview.ViewPagerFixed;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_ShowBigPhoto extends BaseActivity {
    private ImageView back;
    private ViewPagerFixed viewpager;
    private ViewPagerPreviewImageAdapter viewPagerPreviewImageAdapter;
    private int position;
    private List<ADInfo> plist = new ArrayList<ADInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        // The "plist" extra replaces the empty default list, so the caller must put a serializable
        // List of ADInfo under that key.
        plist = (List<ADInfo>) intent.getSerializableExtra("plist");
        setContentView(R.layout.activity_showbigphotot);
        back = (ImageView) findViewById(R.id.backdialogbig);
        back.setOnClickListener(this);
        viewpager = (ViewPagerFixed) findViewById(R.id.viewpagephoto);
        // With no images no adapter is attached; the message is shown and the activity finishes
        // straight away.
        if (plist.size() == 0) {
            ShowUtils.showMsg(Activity_ShowBigPhoto.this, "图片加载失败！");
            finish();
        } else {
            viewPagerPreviewImageAdapter = new ViewPagerPreviewImageAdapter(plist, getSupportFragmentManager());
            viewpager.setAdapter(viewPagerPreviewImageAdapter);
            // Selecting the page after setAdapter means the pager already has pages to choose
            // from; for example, position 2 with five images opens on the third image.
            viewpager.setCurrentItem(position);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backdialogbig://返回

                finish();
                break;
            default:
                break;
        }
    }
}
