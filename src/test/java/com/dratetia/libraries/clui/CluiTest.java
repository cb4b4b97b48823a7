package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clui.image.UserImgUtils;
import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.libraries.clui.sidebar.QuickSideBarListView;
import com.dratetia.libraries.clui.sidebar.SideBarIndex;
import com.dratetia.libraries.clui.tab.ImgUtils;
import com.dratetia.libraries.clui.text.emoji.EmojiDownloader;
import com.dratetia.libraries.clui.text.emoji.EmojiconHandler;
import com.dratetia.libraries.clui.text.span.EmojiconSpan;
import com.dratetia.support.clutils.utils.img.MSize;
import com.tormeren.filechange.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Job L2: the rules of the com.dratetia UI library. */
@RunWith(RobolectricTestRunner.class)
public class CluiTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyMasksHideTheMiddleAndTheFieldKeepsTheRealPhone() {
        PrivacyUtils p = PrivacyUtils.INSTANCE;
        assertEquals("ABC**34", p.getPrivacyCarNo("ABC1234"));
        assertEquals("ABC123", p.getPrivacyCarNo("ABC123"));
        assertEquals("", p.getPrivacyCarNo(null));
        assertEquals("138****5678", p.getPrivacyPhone("13812345678"));
        assertEquals("123456", p.getPrivacyPhone("123456"));

        EditText edit = new EditText(app);
        p.setPrivacyPhone(edit, "13812345678");
        assertEquals("138****5678", edit.getText().toString());
        assertEquals("13812345678", p.getPrivacyPhoneByView(edit));
        edit.getText().delete(10, 11); // an edit of the masked number clears it
        assertEquals("", edit.getText().toString());
        edit.setText("13900001111");
        assertEquals("13900001111", p.getPrivacyPhoneByView(edit));
        p.setPrivacyPhone(edit, "13700002222"); // a row bound again with another number
        assertEquals("137****2222", edit.getText().toString());
        assertEquals("13700002222", p.getPrivacyPhoneByView(edit));
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void avatarUrlsOnOwnHttpsHostsGetASizeThatStepsDownOffWifi() {
        String u = "https://img.Dratetia.com/u/1";
        wifi(true);
        assertEquals(u + "_50_50.jpg", UserImgUtils.getAvatarUrl(app, u, 40));
        assertEquals(u + "_140_140.jpg", UserImgUtils.getAvatarUrl(app, u, 150));
        assertEquals(u + "_320_320.jpg", UserImgUtils.getAvatarUrl(app, u, 400));
        assertEquals("http://img.dratetia.com/u/1", UserImgUtils.getAvatarUrl(app, "http://img.dratetia.com/u/1", 150));
        assertEquals("https://example.org/u/1", UserImgUtils.getAvatarUrl(app, "https://example.org/u/1", 150));
        assertNull(UserImgUtils.getAvatarUrl(app, "", 150));

        wifi(false);
        assertEquals(u + "_70_70.jpg", UserImgUtils.getAvatarUrl(app, u, 150));
        assertEquals(u + "_70_70.jpg", UserImgUtils.getAvatarUrl(app, u, 60));
        assertEquals(u + "_140_140.jpg", UserImgUtils.getAvatarUrl(app, u, 400));

        ImageView avatar = new ImageView(app);
        UserImgUtils.handleUAvatar(avatar, u);
        assertNotNull("the placeholder shows while the avatar loads", avatar.getDrawable());
    }

    @Test
    public void imageSizeIsReadFromTheUrl() {
        MSize s = ImgUtils.INSTANCE.getSizeFromUrl("https://img.dratetia.com/p/x_640_480.jpg");
        assertEquals(640, s.width);
        assertEquals(480, s.height);
        MSize none = ImgUtils.INSTANCE.getSizeFromUrl("https://img.dratetia.com/p/x.jpg");
        assertEquals(0, none.width);
        assertEquals(0, none.height);
    }

    /** Three rows per letter A-Z: "A0", "A1", "A2", "B0", ... */
    static class Names extends ArrayAdapter<String> implements SideBarIndex {
        Names(Context c, List<String> rows) {
            super(c, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public int getToSelectionPosition(char letter) {
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).charAt(0) == letter) {
                    return i;
                }
            }
            return -1;
        }
    }

    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void touchingASideBarLetterScrollsTheListToItsFirstRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            for (int i = 0; i < 3; i++) {
                rows.add(c + "" + i);
            }
        }
        ListView list = new ListView(a);
        list.setAdapter(new Names(a, rows));
        CLSideBarView bar = new CLSideBarView(a);
        FrameLayout root = new FrameLayout(a);
        root.addView(list);
        root.addView(bar);
        a.setContentView(root);
        bar.bindView(list);
        char[] letters = {'A', 'B', 'M', '#'};
        bar.setLetters(letters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        QuickSideBarListView side = bar.findViewById(R.id.clui_side_bar_list);
        TextView tip = bar.findViewById(R.id.clui_side_bar_tip);
        float top = (side.getHeight() - letters.length * side.getMItemHeight()) / 2;
        float[] y = new float[letters.length];
        for (int i = 0; i < letters.length; i++) {
            y[i] = top + (i + 0.5f) * side.getMItemHeight();
        }

        touch(side, MotionEvent.ACTION_DOWN, y[2]);
        assertEquals("M", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(rows.indexOf("M0"), list.getFirstVisiblePosition());

        touch(side, MotionEvent.ACTION_MOVE, y[1]);
        assertEquals(rows.indexOf("B0"), list.getFirstVisiblePosition());
        touch(side, MotionEvent.ACTION_MOVE, y[3]); // '#' has no rows: the list stays
        assertEquals("#", tip.getText().toString());
        assertEquals(rows.indexOf("B0"), list.getFirstVisiblePosition());

        touch(side, MotionEvent.ACTION_UP, y[3]);
        assertEquals(View.INVISIBLE, tip.getVisibility());
    }

    @Test
    public void emojiZipIsUnpackedOnceAndEachEmojiRegistered() {
        Set<String> names = Set.of("emoji_1", "emoji_2", "emoji_3", "emoji_4");
        EmojiconHandler.localEmojisMap.clear();
        EmojiDownloader.emoji = false;
        EmojiDownloader.downEmoji(app);
        assertTrue(Driver.waitFor(() -> EmojiDownloader.emoji, 10000));
        assertEquals(names, EmojiconHandler.localEmojisMap.keySet());
        File dir = new File(EmojiDownloader.emojiDir(app));
        assertTrue(new File(dir, "emoji_3").isFile());

        // a second start finds the same md5: it registers the unpacked files and copies nothing
        File copy = new File(dir, "emoji.zip");
        assertTrue(copy.delete());
        EmojiconHandler.localEmojisMap.clear();
        EmojiDownloader.emoji = false;
        EmojiDownloader.downEmoji(app);
        assertTrue(Driver.waitFor(() -> EmojiDownloader.emoji && EmojiconHandler.localEmojisMap.size() == 4, 10000));
        assertEquals(names, EmojiconHandler.localEmojisMap.keySet());
        assertFalse(copy.exists());

        Rect bounds = new EmojiconSpan("emoji_2", 48).getDrawable().getBounds();
        assertEquals(48, bounds.height());
        assertEquals(48, bounds.width());
    }
}
