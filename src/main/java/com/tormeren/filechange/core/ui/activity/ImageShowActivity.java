/*
 * Shows the first picture of DataBean.getTestData in an ImageView built in code, with no layout,
 * and closes on a tap.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormeren.filechange.core.ui.bean.DataBean;

/**
 * 轮播图第一页的大图，点一下关闭。
 */
public class ImageShowActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // get(0) needs the test data list to be non-empty. FIT_CENTER keeps the image's aspect
        // ratio inside the view.
        image.setImageResource(DataBean.getTestData().get(0).imageRes);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
