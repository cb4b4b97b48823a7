/*
 * Fills list with ItemData built from the star_names string array, each entry paired by index with
 * one of four drawables. It shows the list in a two-column grid through StarPhotoAdapter. When the
 * adapter reports a button press through StarBtnOnclick, it opens any camera app, or shows a
 * message naming the star if none is installed.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.adapter.StarPhotoAdapter;
import com.tormeren.filechange.core.ui.listeners.StarBtnOnclick;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星合照：两列的明星照片，每张的拍照按钮打开相机。
 */
public class StarPhotoActivity extends BActivity implements StarBtnOnclick {
    RelativeLayout rl_back;
    RecyclerView rcy;
    List<ItemData> list = new ArrayList<>();

    /**
     * ItemData is an immutable pair of a display name and an image URI string.
     */
    public static class ItemData {
        private final String name;
        private final String image;

        public ItemData(String name, String image) {
            this.name = name;
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Entries are appended without clearing list, so running this twice would show every star
     * twice.
     */
    void afterView() {
        String[] names = getResources().getStringArray(R.array.star_names);
        // Names and drawables are matched by position, so star_names may hold at most four
        // entries: a fifth makes images[4] throw ArrayIndexOutOfBoundsException, while fewer names
        // leave later drawables unused.
        int[] images = {R.drawable.star_1, R.drawable.star_2, R.drawable.star_3, R.drawable.star_4};
        for (int i = 0; i < names.length; i++) {
            list.add(new ItemData(names[i], "res:///" + images[i]));
        }
        StarPhotoAdapter adapter = new StarPhotoAdapter(this, list);
        // The listener is set before the adapter is attached, so every bound item already reports
        // its clicks to this activity.
        adapter.setListener(this);
        rcy.setLayoutManager(new GridLayoutManager(this, 2));
        rcy.setAdapter(adapter);
    }

    @Override
    public void StarBtnOnclick(ItemData item) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; checking first avoids an
        // ActivityNotFoundException. The capture is started without asking for a result, so no
        // photo comes back here.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showMsg("未找到相机，无法和" + item.getName() + "合照");
        }
    }

    void rl_back() {
        finish();
    }
}
