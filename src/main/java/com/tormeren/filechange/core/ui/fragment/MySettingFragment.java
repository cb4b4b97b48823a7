/*
 * Settings page that mostly talks to the rest of the app through local broadcasts. Back and VIP
 * send "com.login.replace" with a type extra of "login" or "vip", logout clears the session
 * through App.logout and then sends "com.outlogin", the version row opens VERSIONActivity_, and
 * the customer-service entry opens a chat URI or shows a toast. The MySettingFragment_ subclass
 * binds the views and wires these click handlers.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.ui.activity.VERSIONActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mysetting)
public class MySettingFragment extends Fragment {

    @ViewById
    LinearLayout ll_back;//标题返回
    @ViewById
    RelativeLayout vip;//VIP
    @ViewById
    RelativeLayout edition;//版本
    @ViewById
    RelativeLayout recommend;//好评
    @ViewById
    RelativeLayout outlogin;//退出登录
    @AfterViews
    void afterView() {

    }
    @Click
    void qq_customer_service(){
        // startActivity throws ActivityNotFoundException when no app handles the URI, so the chat
        // URI is launched only when AppUtils.isQQAvailable is true.
        if (AppUtils.isQQAvailable(getContext())) {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", Constants.CustomerServiceQQ);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        }else {
            Toast.makeText(getContext(),"请安装QQ客户端",Toast.LENGTH_LONG).show();
        }
    }

    @Click
    void ll_back(){
        Intent intent = new Intent();
        // This is the same action and extra that rl_back in MyVipFragment sends, so both lead to
        // whatever the receiver of com.login.replace does for "login".
        intent.setAction("com.login.replace");
        intent.putExtra("type","login");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    @Click
    void vip(){
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type","vip");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    @Click
    void edition(){
    startActivity(new Intent(getActivity(), VERSIONActivity_.class));
    }
    @Click
    void recommend(){

    }
    @Click
    void outlogin(){
        // Logout comes before the broadcast, so receivers of com.outlogin already see the
        // logged-out state.
        App.getInst().logout();
        Intent intent = new Intent();
        intent.setAction("com.outlogin");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        Toast.makeText(getContext(),"退出成功！",Toast.LENGTH_LONG).show();
    }
}
