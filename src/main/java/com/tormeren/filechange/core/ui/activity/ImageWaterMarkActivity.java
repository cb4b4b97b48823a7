/*
 * Sticker picker that pairs a horizontal category bar with one fragment per category in
 * R.id.fragments. afterview builds the categories, fetches the template type id, then opens the
 * first category. onclcikItem, called by the adapter, marks the chosen entry and shows its
 * fragment, creating the fragment on first use. A fragment reports a chosen picture through
 * ImageWaterMarkImg, which returns the path to the caller.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.CourseType;
import com.tormeren.filechange.core.ui.adapter.ImageTypeAdapter;
import com.tormeren.filechange.core.ui.fragment.CartoonFragment;
import com.tormeren.filechange.core.ui.fragment.CartoonFragment_;
import com.tormeren.filechange.core.ui.fragment.DynamicFragment;
import com.tormeren.filechange.core.ui.fragment.DynamicFragment_;
import com.tormeren.filechange.core.ui.fragment.GreetingsFragment;
import com.tormeren.filechange.core.ui.fragment.GreetingsFragment_;
import com.tormeren.filechange.core.ui.fragment.QRcodeFragment;
import com.tormeren.filechange.core.ui.fragment.QRcodeFragment_;
import com.tormeren.filechange.core.ui.fragment.TextReplaceFragment;
import com.tormeren.filechange.core.ui.fragment.TextReplaceFragment_;
import com.tormeren.filechange.core.ui.listeners.ImageTypeAdapterListener;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸页：分类栏（卡通、动态、祝福语、二维码、文字）下是各分类的页面。卡通、动态和二维码页选好一张
 * 图片后带着它的路径（extra "result"）返回。动态模板属于服务器的第一个模板分类（template/type）。
 */
public class ImageWaterMarkActivity extends BActivity implements ImageWaterMarkListener, ImageTypeAdapterListener {
    static final String TAG = ImageWaterMarkActivity.class.getSimpleName();
    /**
     * Array order fixes both the category ids and the positions, and frags has one slot for each
     * name.
     */
    static final String[] TYPE_NAMES = {"卡通", "动态", "祝福语", "二维码", "文字"};

    RecyclerView rcy_type;
    final List<CourseType> types = new ArrayList<>();
    /**
     * Fragments are created lazily and kept, so switching back shows the same instance with its
     * state.
     */
    final Fragment[] frags = new Fragment[TYPE_NAMES.length];
    ImageTypeAdapter adapter;
    int templateTypeId;

    void afterview() {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            // Each id equals its position, which onclcikItem relies on when it compares getId with
            // position.
            types.add(new CourseType(i, TYPE_NAMES[i], false));
        }
        rcy_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ImageTypeAdapter(this, types);
        adapter.setListener(this);
        rcy_type.setAdapter(adapter);
        // Runs before the first category opens. Its result is read only when the fragment at
        // position 1 is first built.
        loadTemplateType();
        onclcikItem(0);
    }

    /**
     * 取服务器的模板分类，记下第一个的 id；取不到时为 0。子类放到后台执行。
     */
    void loadTemplateType() {
        try {
            // Any exception is logged and leaves templateTypeId at 0. An empty array also leaves
            // it unchanged.
            JSONArray array = App.getInst().getDefaultHttpClient().templateType().getDataArray();
            if (array.length() > 0) {
                templateTypeId = CourseType.parse(array.getJSONObject(0)).getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "loadTemplateType: ", e);
        }
    }

    @Override
    public void onclcikItem(int position) {
        for (CourseType type : types) {
            // position must be in 0 to 4, since it also indexes frags.
            type.setClicked(type.getId() == position);
        }
        adapter.notifyDataSetChanged();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible.
        for (Fragment frag : frags) {
            if (frag != null) {
                transaction.hide(frag);
            }
        }
        if (frags[position] == null) {
            frags[position] = newFragment(position);
            transaction.add(R.id.fragments, frags[position]);
        } else {
            transaction.show(frags[position]);
        }
        // commitAllowingStateLoss avoids an exception when a tap arrives after the state was
        // saved, at the cost of this change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment newFragment(int position) {
        switch (position) {
            case 0:
                CartoonFragment cartoon = CartoonFragment_.builder().build();
                cartoon.setListener(this);
                return cartoon;
            case 1:
                DynamicFragment dynamic = DynamicFragment_.builder().build();
                // The id is copied only at creation, so a value fetched later does not reach a
                // fragment that already exists.
                dynamic.setTypeId(templateTypeId);
                dynamic.setListener(this);
                return dynamic;
            case 2:
                GreetingsFragment greetings = GreetingsFragment_.builder().build();
                greetings.setListener(this);
                return greetings;
            case 3:
                QRcodeFragment qrcode = QRcodeFragment_.builder().build();
                qrcode.setListener(this);
                return qrcode;
            // Position 4 and any other value land here and give the text fragment.
            default:
                TextReplaceFragment text = TextReplaceFragment_.builder().build();
                text.setListener(this);
                return text;
        }
    }

    @Override
    public void ImageWaterMarkImg(String path) {
        // The caller receives RESULT_OK with the picture path in the extra "result".
        setResult(RESULT_OK, new Intent().putExtra("result", path));
        finish();
    }

    void local_back_iv() {
        finish();
    }
}
