/*
 * Hosts the main screen: a frame holding three tab pages above a bar of three tabs, each an icon
 * and a label. Afterview, which needs the view fields bound first, sets up Fresco and the
 * database, recovers any tab fragments the fragment manager still holds under tags tab0 to tab2,
 * shows tab 0, asks for the required permissions and pads the content below the status bar.
 * ll_tab1 to ll_tab3 go through setTabImage, which swaps the shown page via setFragment and
 * recolours the tab bar. A second back press within two seconds ends the process.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.db.DbManager;
import com.tormeren.filechange.core.ui.fragment.CurrentksFragment_;
import com.tormeren.filechange.core.ui.fragment.HomePageFragment_;
import com.tormeren.filechange.core.ui.fragment.MyWorksFragment_;
import com.tormeren.filechange.core.ui.utils.StatusBarUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，标签栏Activity，管理MyWorksFragment、HomePageFragment
 */
public class NewMainActivity extends BActivity {
    /**
     * Assigned by NewMainActivity_ when the layout is bound; Afterview and setTabImage dereference
     * these fields.
     */
    FrameLayout fragments;
    View view_title_bg;
    LinearLayout ll_tab1, ll_tab2, ll_tab3;

    ImageView imageview_icon, imageview_icon2, imageview_icon3;

    TextView tvtab1, tvtab2, tvtab3;

    FragmentTransaction fragmentTransaction;
    /**
     * Indexed by tab number, one slot per tab; a null slot means that tab's fragment does not
     * exist yet and is created on first display.
     */
    List<Fragment> frags = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    /**
     * The loop yields three entries: null where the fragment manager holds no fragment with that
     * tag, as on a first launch, or the surviving fragment after the activity is recreated.
     */
    void Afterview() {
        Fresco.initialize(this);
        DbManager.getInstance().initDb(this);
        fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            frags.add(fragmentManager.findFragmentByTag("tab" + i));
        }

        // setFragment(0) adds or shows tab 0; setTabImage(0) then calls setFragment(0) again,
        // which now finds slot 0 filled and only shows it, and also sets the tab-bar look.
        setFragment(0);
        setTabImage(0);
        setBg_color();
        //校验相关权限
        if (!AppUtils.hasPermissions(this, App.PERMISSIONS_REQUIRED)) {
            // Request code 1 identifies this request when the permission result comes back.
            ActivityCompat.requestPermissions(this, App.PERMISSIONS_REQUIRED, 1);
        }

        /**
         * 适配刘海屏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later the window draws behind the status bar and into the
            // short-edge display cutout, so the content frame needs the same top padding as on
            // older versions.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            // The padding equals the status bar height, so tab content starts below it, and
            // view_title_bg is made visible to fill that strip; with a height of 0 nothing
            // changes.
            if(StatusBarUtil.getStatusBarHeight2(this)>0) {
                fragments.setPadding(0, StatusBarUtil.getStatusBarHeight2(this), 0, 0);
                view_title_bg.setVisibility(View.VISIBLE);
            }
        } else {
            // 设置状态栏高度
            if(StatusBarUtil.getStatusBarHeight2(this)>0){
                fragments.setPadding(0,StatusBarUtil.getStatusBarHeight2(this),0,0);
                view_title_bg.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBg_color() {
        // Same colour as the selected tab's label.
        view_title_bg.setBackgroundColor(getResources().getColor(R.color.shenlan1));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides every created fragment, then adds or shows the one for tab i in a single transaction.
     * Needs frags to hold three entries, as Afterview sets up; an i outside 0 to 2 only hides all
     * pages.
     */
    private void setFragment(int i) {

        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (i) {
            case 0:
                if (frags.get(i) == null) {
                    Fragment newfragment = newTab(i);
                    // Removing and then adding at the same index replaces the null slot and keeps
                    // the list at three entries.
                    frags.remove(i);
                    frags.add(i, newfragment);
                    // The tag tab0, tab1 or tab2 is what Afterview looks up to recover this
                    // fragment after recreation.
                    fragmentTransaction.add(R.id.fragments, frags.get(i), "tab" + i);
                } else
                    fragmentTransaction.show(frags.get(i));
                break;
            case 1:
                if (frags.get(i) == null) {
                    Fragment newfragment = newTab(i);
                    frags.remove(i);
                    frags.add(i, newfragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(i), "tab" + i);
                } else
                    fragmentTransaction.show(frags.get(i));
                break;

            case 2:
                if (frags.get(i) == null) {
                    Fragment newfragment = newTab(i);

                    frags.remove(i);
                    frags.add(i, newfragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(i), "tab" + i);
                } else
                    fragmentTransaction.show(frags.get(i));
                break;


        }
        // Commits even after the state has been saved instead of throwing, at the cost that this
        // change may be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * 第 i 个标签的页面：0 HomePageFragment_，1 MyWorksFragment_，2 CurrentksFragment_。
     */
    Fragment newTab(int i) {
        return i == 0 ? new HomePageFragment_() : i == 1 ? new MyWorksFragment_() : new CurrentksFragment_();
    }

    public void ll_tab1() {
        setTabImage(0);
    }


    /**
     * Shows tab i, then gives its icon the selected drawable and its label the shenlan1 colour,
     * while the other two tabs get unselected drawables and the nainaihui colour.
     */
    private void setTabImage(int i) {
        setFragment(i);
        switch (i) {
            case 0:

                imageview_icon.setBackgroundResource(R.drawable.homepageicon_select);
                imageview_icon2.setBackground(getDrawable(R.drawable.myworks_unselect));
                imageview_icon3.setBackground(getDrawable(R.drawable.current_unselect));
                tvtab1.setTextColor(getColor(R.color.shenlan1));
                tvtab2.setTextColor(getColor(R.color.nainaihui));
                tvtab3.setTextColor(getColor(R.color.nainaihui));
                break;
            case 1:
                imageview_icon.setBackground(getDrawable(R.drawable.homepageicon_unselect));
                imageview_icon2.setBackground(getDrawable(R.drawable.myworks_select));
                imageview_icon3.setBackground(getDrawable(R.drawable.current_unselect));
                tvtab1.setTextColor(getColor(R.color.nainaihui));
                tvtab2.setTextColor(getColor(R.color.shenlan1));
                tvtab3.setTextColor(getColor(R.color.nainaihui));
                break;
            case 2:
                imageview_icon.setBackground(getDrawable(R.drawable.homepageicon_unselect));
                imageview_icon2.setBackground(getDrawable(R.drawable.myworks_unselect));
                imageview_icon3.setBackground(getDrawable(R.drawable.current_select));
                tvtab1.setTextColor(getColor(R.color.nainaihui));
                tvtab2.setTextColor(getColor(R.color.nainaihui));
                tvtab3.setTextColor(getColor(R.color.shenlan1));
                break;

        }

    }

    public void ll_tab2() {
        setTabImage(1);
    }

    public void ll_tab3() {
        setTabImage(2);
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Null slots are tabs never shown, so there is nothing to hide for them.
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i) != null) {
                fragmentTransaction.hide(frags.get(i));
            }
        }
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with mExitTime 0 gives 10000, above 2000, so the toast
            // shows and 10000 is stored; a press at 11500 ms gives 1500, not above 2000, so the
            // process exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);

            }
            // Back is consumed here in both branches instead of reaching the parent's key
            // handling.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
