/*
 * Switches among three child pages (MyLoginFragment_, MySettingFragment_ and MyVipFragment_)
 * inside the R.id.fragments container, showing one at a time. afterView picks the first page,
 * which is the VIP page when App's isVip flag is set and otherwise the login page. It then listens
 * for local "com.login.replace" broadcasts whose "type" extra selects a page. setFragment hides
 * every page already added, then either creates the chosen page or shows it again. Whenever isVip
 * is set, the VIP page wins and the flag is cleared.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends Fragment {

    FrameLayout fragments;
    private FragmentManager fragmentManager;
    /**
     * Three slots indexed by page: 0 for the login page, 1 for settings, 2 for VIP. A null slot
     * means that page has not been added yet.
     */
    List<Fragment> frags = new ArrayList<>();

    void afterView() {
        fragmentManager = getActivity().getSupportFragmentManager();
        // The slots must exist before setFragment runs, because it calls frags.get(index) and an
        // empty list would throw.
        for (int i = 0; i < 3; i++) {
            frags.add(null);
        }
        if (App.getInst().isVip) {
            setFragment(2);
        } else {
            setFragment(0);
        }
        // Clears the flag so that a later onHiddenChanged or setFragment call does not force the
        // VIP page again.
        App.getInst().isVip = false;
        initBroadcast();
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.login.replace");
        mBroadcastReceiver = new MyFragmentBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }


    FragmentTransaction fragmentTransaction;
    MyFragmentBroadcastReceiver mBroadcastReceiver;

    class MyFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // MyLoginFragment sends "setting" and "vip" with this action. Any type value other
            // than the three listed leaves the current page showing.
            switch (intent.getStringExtra("type")) {
                case "setting":
                    setFragment(1);
                    break;
                case "vip":
                    setFragment(2);
                    break;
                case "login":
                    setFragment(0);
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (App.getInst().isVip) {
            setFragment(2);
        }
    }

    /**
     * index must be 0, 1 or 2. For example, with isVip set, setFragment(0) hides all added pages,
     * clears the flag, and then creates or shows slot 2.
     */
    public void setFragment(int index) {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        if (App.getInst().isVip) {
            App.getInst().isVip = false;
            index = 2;
        }
        // The first visit to a page creates it and adds it to R.id.fragments. Later visits only
        // show the existing instance, so its state survives.
        if (frags.get(index) == null) {
            switch (index) {

                case 0:
                    MyLoginFragment myLoginFragment = new MyLoginFragment_();
                    // Removing and then adding at the same index replaces the null placeholder
                    // without shifting the other slots.
                    frags.remove(index);
                    frags.add(index, myLoginFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index));
                    break;
                case 1:
                    MySettingFragment mySettingFragment = new MySettingFragment_();
                    frags.remove(index);
                    frags.add(index, mySettingFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index));
                    break;
                case 2:
                    MyVipFragment myVipFragment = new MyVipFragment_();
                    frags.remove(index);
                    frags.add(index, myVipFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index));
                    break;
            }
        } else {
            fragmentTransaction.show(frags.get(index));
        }
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i) != null) {
                fragmentTransaction.hide(frags.get(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initBroadcast registered from afterView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

}
