package com.tormeren.filechange.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 盖在视频画面上、与画面同样大小的水印层，里面是可拖动的水印项（SubtitlesEditView）。最后加入的一项
 * 是当前项。
 */
public class SubtitlesEditViewContainer extends FrameLayout {

    public SubtitlesEditViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加一项，先显示文字 content，放在左上角。
     */
    public void addItemView(String content, int color, String colorBbGgRr, Context context,
                            SubtitlesEditView.OnContentClickListener listener) {
        addView(new SubtitlesEditView(context, content, color, colorBbGgRr, listener),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 当前项改为显示 imagePath 的图片，没有项时先加一项。
     */
    public void show(String imagePath) {
        if (getChildCount() == 0) {
            addItemView("", Color.WHITE, "FFFFFF", getContext(), null);
        }
        current().showImage(imagePath);
    }

    public void gone() {
        setVisibility(GONE);
    }

    /**
     * 当前项图片在本层里的 {高, 宽, 左, 上, 旋转角度}（px）；没有图片时全为 0。
     */
    public int[] getImageSize() {
        if (getChildCount() == 0) {
            return new int[5];
        }
        SubtitlesEditView item = current();
        ImageView image = item.imageView;
        if (image.getVisibility() != VISIBLE || image.getDrawable() == null) {
            return new int[5];
        }
        return new int[]{image.getHeight(), image.getWidth(), Math.round(item.getX() + image.getLeft()),
                Math.round(item.getY() + image.getTop()), Math.round(item.getRotation())};
    }

    public void clearItemView() {
        removeAllViews();
    }

    private SubtitlesEditView current() {
        return (SubtitlesEditView) getChildAt(getChildCount() - 1);
    }
}
