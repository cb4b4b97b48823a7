/*
 * Hosts two child screens behind a pair of tab labels, swapping them in the R.id.fragments
 * container and sliding the pyview indicator under the chosen tab. afterview must run first: it
 * captures the fragment manager and pads frags with two null slots, which setFragment fills on
 * demand with BuildDetailFragment_ at index 0 or BuildCouseFragment_ at index 1. The App-wide
 * isShow_Couse flag picks the opening tab and is cleared the first time a tab is set. Whenever the
 * fragment resumes or is shown again, it sends the local broadcast
 * com.tormeren.filechange.refresh.clip.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.rcy.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildFragment extends Fragment {

    TextView tv_frag_build, tv_frag_couse;
    ImageView iv_red_circle;
    TextView pyview;
    ImageView   iv_vip;


    /**
     * The two nulls give frags a size of 2, so frags.get(index) and frags.remove(index) in
     * setFragment are valid for both tabs. Opening on the course tab also runs the slide because
     * lastAnimindex starts at 0; opening on tab 0 skips it since the indicator already rests
     * there.
     */
    void afterview() {
        fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < 2; i++) {
            frags.add(null);
        }
        if (App.getInst().isShow_Couse) {
            setFragment(1);
            startAnimtion(1);
        } else {
            setFragment(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.tormeren.filechange.refresh.clip"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onResume, so the refresh broadcast is also
        // sent here when the fragment becomes visible.
        if (!hidden) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.tormeren.filechange.refresh.clip"));
        }
    }

    void tv_frag_build() {
        setFragment(0);
        startAnimtion(0);
    }

    /**
     * Only sets the App-wide isVip flag, and only when getUser_2 returns non-null; nothing on
     * screen changes.
     */
    void iv_vip() {
        if (App.getInst().getUser_2()!=null){
            App.getInst().isVip = true;
        }

    }

    void tv_frag_couse() {
        // The red dot is hidden on the first tap of the course tab, and nothing in this class
        // shows it again.
        iv_red_circle.setVisibility(View.GONE);
        setFragment(1);
        startAnimtion(1);
    }

    int lastAnimindex = 0;

    private void startAnimtion(int index) {
        if (lastAnimindex == index) {
            return;
        }
        lastAnimindex = index;
        // The slide distance is 55dp in pixels: index 1 moves pyview from 0 to that offset and
        // index 0 moves it back from the offset to 0.
        int witdh = DensityUtils.dp2px(getActivity(), 55);
        TranslateAnimation animation;
        if (index == 0) {
            animation = new TranslateAnimation(witdh, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, witdh, 0, 0);
        }
        // 设置时间
        animation.setDuration(500);
        // 设置执行完毕后时候保持
        animation.setFillEnabled(true);
        //执行完毕后是否回到初始状态
        animation.setFillAfter(true);

        pyview.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //动画 开始播放时调用
                Log.e("TAG", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画播放结束 调用
                Log.e("TAG", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //动画重复时调用
                Log.e("TAG", "onAnimationRepeat");
            }
        });
        animation.start();
    }

    /**
     * lastIndex starts at 2, which matches neither tab, so the first setFragment call always goes
     * through.
     */
    private FragmentManager fragmentManager;
    //    最新的fragment对象
    List<Fragment> frags = new ArrayList<>();
    // 最后显示的fragment的索引
    int lastIndex = 2;
    FragmentTransaction fragmentTransaction;

    private void setFragment(int index) {
        // Tapping the tab that is already shown returns here, before any transaction or colour
        // change.
        if (lastIndex == index) {
            return;
        }
        lastIndex = index;
//        开启状态编辑
        fragmentTransaction = this.getChildFragmentManager().beginTransaction();
//        隐藏所有fragment
        hideFragments(fragmentTransaction);
        // Clearing the flag here means a later afterview opens on tab 0 unless something sets the
        // flag again.
        if (App.getInst().isShow_Couse) {
            App.getInst().isShow_Couse = false;
        }
//        点击后颜色改变
        if (index == 0) {
            // The selected label gets white text with a shadow 3px down; the other gets white_C
            // text and a zero-radius shadow, which removes the shadow.
            tv_frag_build.setTextColor(getActivity().getResources().getColor(R.color.white));
            tv_frag_build.setShadowLayer(1, 0, 3, getActivity().getResources().getColor(R.color.Black));
            tv_frag_couse.setShadowLayer(0, 0, 0, getActivity().getResources().getColor(R.color.Black));
            tv_frag_couse.setTextColor(getActivity().getResources().getColor(R.color.white_C));
        } else {
            tv_frag_couse.setShadowLayer(1, 0, 3, getActivity().getResources().getColor(R.color.Black));
            tv_frag_build.setShadowLayer(0, 0, 0, getActivity().getResources().getColor(R.color.Black));
            tv_frag_build.setTextColor(getActivity().getResources().getColor(R.color.white_C));
            tv_frag_couse.setTextColor(getActivity().getResources().getColor(R.color.white));
        }

        // A fragment made earlier is only shown again, so it keeps its state across tab switches.
        // Example: starting on tab 0 creates the detail fragment; tapping the course tab hides it
        // and creates the course fragment; tapping back only shows the detail fragment again.
        if (frags.get(index) != null) {
            fragmentTransaction.show(frags.get(index));
        } else {
            switch (index) {
                case 0:
//                        创建，添加到管理器
                    BuildDetailFragment_ detailFragment = new BuildDetailFragment_();
                    // Replacing the null placeholder keeps the list at size 2 with the new
                    // fragment in its slot.
                    frags.remove(index);
                    frags.add(index, detailFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index));
                    break;
                case 1:
//                        创建，添加到管理器
                    BuildCouseFragment_ courseFragment = new BuildCouseFragment_();
                    frags.remove(index);
                    frags.add(index, courseFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index));
                    break;
            }
        }

        // 3 提交事务
        fragmentTransaction.commit();
        Log.e("TAG", "NewMainAcyivity.onCreate");
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far and skips slots that are still null.
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i) != null) {
                transaction.hide(frags.get(i));
            }
        }
    }
}
