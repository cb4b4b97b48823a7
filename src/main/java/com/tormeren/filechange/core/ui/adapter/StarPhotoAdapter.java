/*
 * Lists ItemData entries as cards from starphoto_item, each with a title, a Fresco image and a
 * button whose tap hands the item to a StarBtnOnclick listener. The static setControllerListener
 * loads the image URL. Once the final image arrives, it resizes the view to about half the screen
 * width with a 3:4 width-to-height shape. The listener must be set through setListener before any
 * button is tapped.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.activity.StarPhotoActivity.ItemData;
import com.tormeren.filechange.core.ui.listeners.StarBtnOnclick;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class StarPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ItemData> items;
    Context context;
    StarBtnOnclick listener;

    public StarPhotoAdapter(Context context,
                            List<ItemData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.starphoto_item, parent, false);
        return new StarPhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates StarPhotoViewHolder.
        StarPhotoViewHolder myHolder = (StarPhotoViewHolder) holder;

        ItemData item = items.get(position);

        myHolder.tv_title.setText(item.getName());

        setControllerListener(myHolder.sw_img, item.getImage(), context);

        myHolder.sw_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The item rides on the button's tag so the click handler reads it from the tapped view;
        // rebinding a recycled holder overwrites both the tag and the listener.
        myHolder.btn_photo.setTag(item);
        myHolder.btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemData tappedItem = (ItemData) v.getTag();
                listener.StarBtnOnclick(tappedItem);
            }
        });
    }

    class StarPhotoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        SimpleDraweeView sw_img;
        Button btn_photo;

        public StarPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            sw_img = itemView.findViewById(R.id.sw_img);
            btn_photo = itemView.findViewById(R.id.btn_photo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setListener(StarBtnOnclick listener) {
        this.listener = listener;
    }

    /**
     * Builds a Fresco controller for the URL and attaches it to the view; sizing happens later in
     * the callback, so the view keeps its inflated size until the final image is set.
     */
    public static void setControllerListener(SimpleDraweeView simpleDraweeView, String url, Context mContext) {

        // The layout params are read once here and captured, so the callback changes and reapplies
        // this same object.
        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // A final callback without image info leaves the size untouched.
                if (imageInfo == null) {
                    return;
                }
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // Example: on a 1080-pixel-wide display the width becomes 1080 / 2 - 25 = 515 and
                // the height 515 / 0.75 = 686.67, truncated to 686; the display width is used, not
                // the list's width.
                layoutParams.width = screenWidth / 2 - 25;
                layoutParams.height = (int) (layoutParams.width / 0.75);
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load is only printed; the view keeps its current size.
                throwable.printStackTrace();
            }
        };
        // Animated images start playing as soon as they are ready because auto-play is switched
        // on.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(Uri.parse(url))
                        .setAutoPlayAnimations(true)
                        .build();
        simpleDraweeView.setController(draweeController);
    }

}
