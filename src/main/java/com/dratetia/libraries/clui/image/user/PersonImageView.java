/*
 * Builds an avatar widget by stacking two child views in a RelativeLayout. A RoundedImageView
 * fills the whole layout and is made oval with a centre-crop scale. A small ImageView is added
 * after it, so it draws on top, and is pinned to the bottom-right corner. The XML srcImage
 * attribute can replace the default avatar picture. Later calls change the picture, the badge's
 * visibility and the corner shape.
 */
package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.drawable.TextDrawable;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/**
 * 用户头像：圆形头像 head，右下角 "V" 认证标 vImg（默认隐藏）。
 */
public class PersonImageView extends RelativeLayout {
    protected RoundedImageView head;
    protected ImageView vImg;

    public PersonImageView(Context context) {
        // A null AttributeSet reaches obtainStyledAttributes. The srcImage lookup then falls back
        // to -1, and the default avatar stays.
        this(context, null, 0);
    }

    public PersonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        head = new RoundedImageView(context);
        head.setOval(true);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This is the default picture, shown until srcImage or refreshHeadImg supplies another.
        head.setImageResource(R.drawable.clui_profile_icon_defalut_avatar);
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        vImg = new ImageView(context);
        vImg.setImageDrawable(new TextDrawable("V", "#ffffffff", "#ff3081f2", true));
        LayoutParams vParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        vParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // The badge starts GONE, so it takes no space in the layout until showVImg(true) is
        // called.
        vImg.setVisibility(GONE);
        addView(vImg, vParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersonHeadImageView, defStyle, 0);
        int srcImage = a.getResourceId(R.styleable.PersonHeadImageView_srcImage, -1);
        // recycle is called as soon as the id has been read, so the TypedArray is not used
        // afterwards.
        a.recycle();
        // The test is > 0, so the -1 default leaves the default avatar in place.
        if (srcImage > 0) {
            head.setImageResource(srcImage);
        }
    }

    public void refreshHeadImg(int imgRes, boolean showV) {
        head.setImageResource(imgRes);
        showVImg(showV);
    }

    public void showVImg(boolean show) {
        vImg.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The radius is set first. Then oval is cleared, because an oval clip wins over any radius.
     */
    public void setCorner(float px) {
        head.setCornerRadius(px);
        head.setOval(false);
    }
}
