/*
 * Shows an avatar in `head` with an optional badge `vImg` and an optional crown image laid over
 * the head's top-left corner. When the crown is shown, the view becomes `width` wide and `width +
 * crownHeight` tall. The head then gets half the crown height as top and bottom margin, and the
 * badge gets the same bottom offset. Crown size is derived from the measured width, so
 * `setVipImgVisible` called before the first measure only records the request, and `onMeasure`
 * replays it. `setvImgAndHeadViewHeight` is the single place that brings head, badge and own sizes
 * in line with crown visibility.
 */
package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.image.UserImgUtils;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;

public class PersonHeadImageView extends PersonImageView {
    /**
     * Starts at 30dp and is recomputed only when the crown view is first created; the head and
     * badge offsets use half of it.
     */
    private int crownHeight = DipUtils.dip2px(30);
    /**
     * Last width taken from the measure spec; 0 means not yet measured, and crown work is deferred
     * while it stays 0.
     */
    private int width;
    private ImageView vipImg;
    /**
     * Pending crown-show request stored while `width` is 0, replayed by `onMeasure`.
     */
    private boolean vipViewShouldLayout = false;

    public PersonHeadImageView(Context context) {
        super(context);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Replays a deferred show now that `width` is known, before `super.onMeasure`, so the
        // head's updated params are used in this measure pass.
        if (vipViewShouldLayout) {
            setVipImgVisible(true);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RoundedImageView getHead() {
        return head;
    }

    public void refreshHeadImg(String imgUrl, int targetWidth, boolean showV) {
        // Builds a URL sized for `targetWidth`, then loads it into `head` with the default-avatar
        // placeholder and no transition animation.
        String imgUrlFormat = UserImgUtils.getAvatarUrl(getContext(), imgUrl, targetWidth);

        ImageLoader.displayImage(head.getContext(), new ImageConfig.Builder().url(imgUrlFormat)
                .into(head)
                .placeholder(R.drawable.clui_profile_icon_defalut_avatar)
                .dontAnimate()
                .build());

        showVImg(showV);
    }

    public void refreshHeadImg(String url, boolean showV) {
        // Leaves loading and sizing to `UserImgUtils.handleUAvatar`, unlike the overload that
        // builds a sized URL.
        UserImgUtils.handleUAvatar(head, url);
        showVImg(showV);
    }

    @Override
    public void refreshHeadImg(int imgRes, boolean showV) {
        head.setImageResource(imgRes);
        showVImg(showV);
    }

    @Override
    public void showVImg(boolean vShow) {
        // While the crown is visible, the badge is lifted by `crownHeight / 2`, the same bottom
        // offset `setvImgAndHeadViewHeight` gives the head.
        if (vipImg != null && vipImg.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams vImgLay;
            vImgLay = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
            vImgLay.setMargins(0, 0, 0, crownHeight / 2);
            vImg.setLayoutParams(vImgLay);
        } else {
            RelativeLayout.LayoutParams vImgLay;
            vImgLay = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
            vImgLay.setMargins(0, 0, 0, 0);
            vImg.setLayoutParams(vImgLay);
        }
        if (vShow) {
            vImg.setVisibility(VISIBLE);
        } else {
            vImg.setVisibility(GONE);
        }
    }

    @Override
    public void setCorner(float px) {
        // Switches the head from an oval to corners of radius `px`, with its background mutated to
        // follow the same shape.
        head.mutateBackground(true);
        head.setCornerRadius(px);
        head.setOval(false);
    }

    public void setMarginLeftOrRight(int px) {
        // Applies `px` to the head's right and bottom margins; the left margin is not touched.
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
        relParams.rightMargin = px;
        relParams.bottomMargin = px;
        head.setLayoutParams(relParams);
    }

    public void setVipImgVisible(boolean hasVip) {
        // A call made before measuring is stored rather than applied; a `false` call stored here
        // also clears a pending `true`.
        if (width == 0) {
            vipViewShouldLayout = hasVip;
            return;
        } else {
            vipViewShouldLayout = false;
        }
        if (hasVip) {
            setVipImgShow();
        } else {
            setVipImgGone();
        }
    }

    private void setVipImgShow() {
        if (vipImg == null) {
            vipImg = new ImageView(getContext());
            // Crown is 2/5 of the width, capped at 30dp; e.g. with 30dp = 90px, a width of 150
            // gives 60, and a width of 300 gives 120, capped to 90.
            crownHeight = width * 2 / 5;
            if (crownHeight >= DipUtils.dip2px(30)) {
                crownHeight = DipUtils.dip2px(30);
            }
            RelativeLayout.LayoutParams vipImgParams = new RelativeLayout.LayoutParams(crownHeight, crownHeight);
            vipImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            vipImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            vipImg.setScaleType(ImageView.ScaleType.FIT_XY);
            vipImg.setLayoutParams(vipImgParams);
            vipImg.setImageResource(R.drawable.clui_icon_vip_crown);
            // Created once, so later shows reuse this view and `crownHeight` keeps the value from
            // the first width even if the view is measured again at another width.
            addView(vipImg);
        }
        vipImg.setVisibility(VISIBLE);
        setvImgAndHeadViewHeight();
    }

    private void setVipImgGone() {
        if (vipImg != null) {
            vipImg.setVisibility(GONE);
            setvImgAndHeadViewHeight();
        }
    }

    private void setvImgAndHeadViewHeight() {
        if (vipImg==null){
            return;
        }
        if (vipImg.getVisibility() == VISIBLE) {
            // Example: `width` 150 and `crownHeight` 60 give a 150x150 head with 30px above and
            // below, inside a view 150 wide and 210 tall.
            RelativeLayout.LayoutParams headViewParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
            headViewParams.width = headViewParams.height = width;
            headViewParams.setMargins(0, crownHeight / 2, 0, crownHeight / 2);
            head.setLayoutParams(headViewParams);

            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            // Own params are null until a parent or caller supplies them; in that case only the
            // head and badge are adjusted.
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = width + crownHeight;
                this.setLayoutParams(layoutParams);
            }

            RelativeLayout.LayoutParams vImgLay;
            vImgLay = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
            vImgLay.setMargins(0, 0, 0, crownHeight / 2);
            vImg.setLayoutParams(vImgLay);
        } else {
            // Crown hidden: head and view return to a `width`-sized square and all offsets are
            // cleared.
            RelativeLayout.LayoutParams headViewParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
            headViewParams.width = headViewParams.height = width;
            headViewParams.setMargins(0, 0, 0, 0);
            head.setLayoutParams(headViewParams);

            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = layoutParams.height = width;
                this.setLayoutParams(layoutParams);
            }

            RelativeLayout.LayoutParams vImgLay;
            vImgLay = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
            vImgLay.setMargins(0, 0, 0, 0);
            vImg.setLayoutParams(vImgLay);
        }
    }
}
