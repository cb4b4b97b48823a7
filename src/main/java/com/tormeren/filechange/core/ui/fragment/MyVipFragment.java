/*
 * afterView sets the pay-method highlight, builds both lists, starts the first loads and registers
 * a receiver for later refreshes. User info, the payment list and the payment request each run on
 * App's executor es; the payment list reaches the UI thread through UpRcyPay and the payment
 * result through mHandler. The chosen goods id and pay type are static, so every instance shares
 * them, and ll_pay reads them when it builds the request. Becoming visible again reloads user info
 * and the payment list, and onDestroy unregisters the receiver.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.PayResult;
import com.tormeren.filechange.core.data.User;
import com.tormeren.filechange.core.data.VipPay;
import com.tormeren.filechange.core.net.HttpClient;
import com.tormeren.filechange.core.ui.adapter.HotToolAdapter;
import com.tormeren.filechange.core.ui.adapter.VipPayAdapter;

import billing.PayStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP page: shows the user's VIP status, the list of purchase options and the pay-method choice,
 * and refreshes when the "com.tormeren.filechange.refresh.record" local broadcast arrives.
 */
@EFragment
public class MyVipFragment extends Fragment {

    @ViewById
    TextView tv_kefu,tv_time,tv_open,tv_vip_name;//客服
    @ViewById
    ImageView iv_open;
    @ViewById
    RelativeLayout rl_back;//标题返回
    @ViewById
    LinearLayout ll_wx,ll_ali;//选择微信，选择支付宝
    @ViewById
    RecyclerView rcy_hot,rct_pay;//热门会员权益,支付列表
    @ViewById
    LinearLayout ll_pay;//微信支付
    HotToolAdapter hotToolAdapter;
    VipPayAdapter vipPayAdapter;
    List<Integer> list = new ArrayList<>();
    List<VipPay> list_pay = new ArrayList<>();
    /**
     * Static and 0 until something assigns it; ll_pay sends whatever value it holds when the
     * worker runs.
     */
    public static int selected_goods_id;
    public static int selected_pay_type=1;
    public static final int WX_PAY=1;
    public static final int ALI_PAY=2;
    @AfterViews
    void afterView(){
        // Index 0 highlights the wx option, matching the WX_PAY default of selected_pay_type.
        setllbg(0);
        // initRcyPay also starts the first payment-list load, and updateUserInfo the first
        // user-info load; both finish asynchronously.
        initRcyHot();
        initRcyPay();
        updateUserInfo();
        // Created after the first update, so it covers only later refreshes; it stays registered
        // until onDestroy.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUserInfo();
            }
        };
        // 注册广播
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(br, new IntentFilter("com.tormeren.filechange.refresh.record"));
    }
    private BroadcastReceiver br;

    private void updateUserInfo() {
        // The request runs on App's executor; the data object is stored through setUser as a
        // string, and initUserInfo then reads the user through getUser_2. Any exception is printed
        // and leaves the display unchanged.
        App.getInst().es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.Response response = App.getInst().getDefaultHttpClient().userInfo();
                    App.getInst().setUser(response.getDataObject().toString());
                    initUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from updateUserInfo's worker after setUser. isVip decides whether tv_time is shown,
     * and isSuperVip chooses only its text.
     */
    public void initUserInfo() {
            User user = App.getInst().getUser_2();
            tv_vip_name.setText(user.getNickname());
        if (user.isVip()) {
            tv_open.setText("已开通");
            tv_time.setVisibility(View.VISIBLE);
            if (user.isSuperVip()) {
                // 用户处于 super vip 设置文字
                tv_time.setText("永久超级VIP");
            } else {
                // 用户处于 ordinary vip 设置文字
                tv_time.setText("永久普通VIP");
            }
        } else {
            // 未开通
            tv_open.setText("未开通");
            tv_time.setVisibility(View.GONE);
        }
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible; a fragment shown again with show() gets no new afterView, so
        // both loads are repeated here to bring the data up to date.
        if (!hidden) {
            // 不隐藏
            updateUserInfo();
            initData();
        }
    }


    public static final int SDK_PAY_FLAG = 3;

    /**
     * 初始化支付列表方法
     */
    private void initRcyPay() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());//存放视图的管理器
        rct_pay.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        vipPayAdapter = new VipPayAdapter(getActivity(),list_pay);
        rct_pay.setAdapter(vipPayAdapter);
        // The first load starts only after the adapter is attached, so UpRcyPay always finds
        // vipPayAdapter set.
        initData();
    }

    private void initData() {
        App.getInst().es.submit(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the log after the catch can print it whether or not
                // the call succeeded.
                HttpClient.Response response = null;
                try {
                    response = App.getInst().getDefaultHttpClient().payList();
                    // A failed cast, a null data array or an item whose parse throws drops to the
                    // catch, and list_pay then keeps its previous items.
                    JSONArray data  = (JSONArray) response.getData();
                    // The items are parsed here and handed to list_pay, which the adapter shares,
                    // on the UI thread.
                    List<VipPay> pays = new ArrayList<>();
                    for (int i=0;i<data.length();i++){
                        VipPay vipPay = VipPay.parse(data.optJSONObject(i));
                        pays.add(vipPay);
                    }
                    UpRcyPay(pays);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // response is still null here if payList threw.
                Log.d("TAG", "initRcyPay: "+response);
            }
        });
    }

    /**
     * 初始化热门会员权益方法
     */
    private void initRcyHot() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());//存放视图的管理器
        rcy_hot.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotToolAdapter = new HotToolAdapter(list,getActivity());
        rcy_hot.setAdapter(hotToolAdapter);
        // Ten entries, the four drawables repeated in order; they are added after the adapter is
        // set, and UpRcyHot then posts the refresh that shows them.
        list.add(R.drawable.video_clip);
        list.add(R.drawable.video_extract);
        list.add(R.drawable.video_get);
        list.add(R.drawable.use_course);
        list.add(R.drawable.video_clip);
        list.add(R.drawable.video_extract);
        list.add(R.drawable.video_get);
        list.add(R.drawable.use_course);
        list.add(R.drawable.video_clip);
        list.add(R.drawable.video_extract);
        UpRcyHot();
    }

    @Click
    void ll_wx(){
        setllbg(0);
        selected_pay_type=WX_PAY;
    }
    @Click
    void ll_ali(){
        setllbg(1);
        selected_pay_type=ALI_PAY;
    }
    @Click
    void rl_back(){
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type","login");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 0 gives ll_wx the vip_pay_ll_bg background and ll_ali vip_pay_ll_bg_n; any other value swaps
     * them.
     */
    private void setllbg(int i) {
        if (i==0){
            ll_wx.setBackground(getActivity().getDrawable(R.drawable.vip_pay_ll_bg));
            ll_ali.setBackground(getActivity().getDrawable(R.drawable.vip_pay_ll_bg_n));
        }else {
            ll_wx.setBackground(getActivity().getDrawable(R.drawable.vip_pay_ll_bg_n));
            ll_ali.setBackground(getActivity().getDrawable(R.drawable.vip_pay_ll_bg));
        }
    }

    @UiThread
    void UpRcyHot(){
        hotToolAdapter.notifyDataSetChanged();
    }
    @UiThread
    void UpRcyPay(List<VipPay> pays){
        // Clearing and refilling in one step replaces the old items entirely; duplicates from the
        // server are kept as given.
        list_pay.clear();
        list_pay.addAll(pays);
        vipPayAdapter.notifyDataSetChanged();
    }

    @Click
    void ll_pay(){
        Log.d("test", "selected_goods_id: "+selected_goods_id);
        Log.d("test", "selected_pay_type: "+selected_pay_type);
        App.getInst().es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The static selections are read when the worker runs, not at the moment of
                    // the click.
                    JSONObject dataObject = App.getInst().getDefaultHttpClient()
                            .pay(selected_goods_id, selected_pay_type).getDataObject();
                    Log.d("test", "run: "+dataObject.toString());
                    if (selected_pay_type != WX_PAY) {
                        dataObject.optString("str");
                    }
                    // The payment SDK's answer goes to mHandler.
                    mHandler.obtainMessage(SDK_PAY_FLAG, PayStandIn.pay(dataObject.optString("str"))).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though messages are
     * sent from the executor thread; msg.obj is cast to Map<String, String>, so another object
     * type would throw ClassCastException.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // br is set only in afterView, so it is null only when afterView never ran.
        if (br != null) {
            // 取消监听
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(br);
        }
        super.onDestroy();
    }
}
