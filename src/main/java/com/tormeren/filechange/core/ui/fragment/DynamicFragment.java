package com.tormeren.filechange.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.net.HttpUtils;
import com.tormeren.filechange.core.ui.bean.DynamicBean;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of remote template images loaded page by page; tapping a cell hands a local copy of the
 * image to the listener, downloading it first if needed.
 */
public class DynamicFragment extends Fragment {
    XRecyclerView rcy;
    TextView tv_select;
    private int page = 1;
    private final int limit = 20;
    void afterview(){
        initRcy();
    }
    private int typeId;
    public void setTypeId(int type_id) {
        this.typeId = type_id;
    }

    DynamicAdpter adater;
    ImageWaterMarkListener listener;
    public void setListener(ImageWaterMarkListener listener) {
        this.listener = listener;
    }

    List<DynamicBean> list=new ArrayList<>();
    XRecyclerView.LoadingListener loadingListener;
    private void initRcy() {
        GridLayoutManager manager=new GridLayoutManager(getContext(),3);
        rcy.setLayoutManager(manager);
        adater=new DynamicAdpter(getActivity(),list);
        rcy.setAdapter(adater);
        rcy.reset();
        rcy.setPullRefreshEnabled(false);
        rcy.setLoadingMoreEnabled(true);
        loadingListener=new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                setNetData(false);
            }
            @Override
            public void onLoadMore() {
                setNetData(true);
            }
        };
        rcy.setLoadingListener(loadingListener);
        setNetData(false);
    }

    /**
     * A fresh load (more false) resets to page 1 and replaces the list; load-more advances the page
     * first, so page 2 asks for items 21 to 40 with limit 20. The subclass runs this off the UI
     * thread, so the items are handed to refreshData, which changes the list on the UI thread.
     */
    void setNetData(boolean more) {
        if(!more){
            page=1;
        }else {
            page++;
        }
        List<DynamicBean> got=new ArrayList<>();
        // Any failure, including a missing "img_url" key, stops the loop and keeps the items added
        // so far; refreshData still runs so the loading indicators stop. A load-more that got
        // nothing steps the page back, so the next one asks for the same page again.
        try {
            JSONArray jsonArray = App.getInst().getDefaultHttpClient().getTemplate(typeId, page, limit).getDataArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                DynamicBean bean=new DynamicBean(object.getString("img_url"));
                got.add(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
            if(more && got.isEmpty()){
                page--;
            }
        }
        refreshData(more, got);
    }
    /**
     * Touches the list and views, so it must run on the UI thread; the subclass posts it there. A
     * view destroyed meanwhile takes nothing: a new view loads afresh.
     */
    void refreshData(boolean more, List<DynamicBean> got){
        if(rcy==null){
            return;
        }
        if(!more){
            list.clear();
        }
        list.addAll(got);
        adater.notifyDataSetChanged();
        rcy.stopRefresh();
        rcy.stopLoadMore();
    }

    /**
     * A template is handed on when its cell is tapped, so there is nothing left to hand on here.
     */
    void tv_select(){
    }

    /**
     * True only when file resolves strictly inside base; canonical paths collapse ".." and links,
     * and the added separator stops "/a/image2" from matching base "/a/image". A null base is
     * treated as the current directory; an I/O error counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = (base == null ? new File("") : base).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    class DynamicAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<DynamicBean> list;
        DynamicAdpter(Context context, List<DynamicBean> list){
            this.context=context;
            this.list=list;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.dynamic_item,parent,false);
            return new DynamicViewholder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DynamicViewholder viewholder= (DynamicViewholder) holder;

            // Empty or null URLs leave the recycled view's previous image in place.
            String img_url=list.get(position).getImgpath();
            if(!TextUtils.isEmpty(img_url)) {
                Glide.with(context).load(img_url).into(viewholder.sw_bg);
            }
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image URL itself is used as the relative file name under the app's
                    // "image" directory, so a URL with ".." segments could point outside it;
                    // isWithin rejects those.
                    final File dir=getContext().getExternalFilesDir("image");
                    final File save=new File(dir,img_url);
                    if(!isWithin(dir,save)){
                        return;
                    }
                    // An already downloaded file is reused without checking whether it is
                    // complete.
                    if(save.exists()){
                        listener.ImageWaterMarkImg(save.getAbsolutePath());
                    }else {
                        // Downloads run on a plain thread; position is read again when the thread
                        // runs, so the list must not shrink before then.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    App.getInst().getDefaultHttpClient().downloadVideo(list.get(position).getImgpath(), save, new HttpUtils.DLProcess() {
                                        @Override
                                        public void setMax(long max) {

                                        }

                                        @Override
                                        public void setProcess(long process) {

                                        }

                                        @Override
                                        public void setFinish() {
                                            // setFinish is called off the UI thread, so the
                                            // listener call is posted back to it through the
                                            // activity the adapter was made with, which stays set
                                            // if the fragment was detached meanwhile.
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.ImageWaterMarkImg(save.getAbsolutePath());
                                                }
                                            });
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        class DynamicViewholder extends RecyclerView.ViewHolder {
            ImageView sw_bg,iv_check_box;
            public DynamicViewholder(View itemView) {
                super(itemView);
                sw_bg=itemView.findViewById(R.id.sw_bg);
                iv_check_box=itemView.findViewById(R.id.iv_check_box);
            }
        }
    }
}
