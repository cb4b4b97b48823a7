/*
 * Backs a settings-style page. Its rows open the agreement and privacy pages in WebViewActivity_,
 * start a QQ chat with customer service, show a toast saying the app is up to date, or share the
 * app name through the system chooser. Both share rows run the same share method.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.ui.activity.WebViewActivity_;

public class CurrentksFragment extends Fragment {
    RelativeLayout edition, userprivacy, argunent, feedback, we_chat, we_chat_pp;

    void feedback() {
        qq();
    }

    void argunent() {
        // The title extra sets the heading text, and the url extra gives the page address.
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "https://docs.example/user-agreement");
        getActivity().startActivity(intent);
    }

    void userprivacy() {
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "https://docs.example/privacy-policy");
        getActivity().startActivity(intent);
    }

    void edition() {
        Toast.makeText(getActivity(), "已是最新版", Toast.LENGTH_SHORT).show();
    }

    void we_chat() {
        share();
    }

    void we_chat_pp() {
        share();
    }

    private void share() {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        // The shared text is the app name followed by a fixed prompt to download it.
        share_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"快去下载吧");
        // The chooser title is the app name as well.
        getActivity().startActivity(Intent.createChooser(share_intent, getString(R.string.app_name)));

    }

    void afterview() {

    }

    public void qq() {
        // The chat link is opened only when AppUtils reports QQ as available; otherwise a long
        // toast asks the user to install the QQ client.
        if(AppUtils.isQQAvailable(getContext())){
            // The %s is filled with Constants.CustomerServiceQQ as the uin of the chat partner.
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", Constants.CustomerServiceQQ);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            Toast.makeText(getContext(), "请安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }
}
