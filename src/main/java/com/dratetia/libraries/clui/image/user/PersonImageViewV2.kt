/*
 * Round avatar with an optional VIP badge, built by inflating clui_item_headview into this
 * ConstraintLayout and driving its two child views. XML attributes give an optional white border
 * width and a default image. The badge is shown by default; refreshHeadImg or setVipImgVisible set
 * its visibility, and refreshHeadImg also loads a new avatar from a URL, a user avatar string or a
 * resource. The badge side is recomputed on every measure, and the parent's clipChildren is turned
 * off both at construction and on attach.
 */
package com.dratetia.libraries.clui.image.user

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.clui.R
import com.dratetia.libraries.clui.image.UserImgUtils
import com.dratetia.support.clutils.utils.DipUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class PersonImageViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Upper bound, in pixels, for the badge's side.
     */
    private var dp30 = DipUtils.dip2px(30f)

    private val ivAvatarView: SimpleDraweeView

    private val ivVip: ImageView

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.PersonHeadImageView, defStyleAttr, 0)
        // -1 marks an absent attribute; only positive values are applied below.
        val pFrame = arr?.getFloat(R.styleable.PersonHeadImageView_pFrame, -1f) ?: -1f
        val srcImage = arr?.getResourceId(R.styleable.PersonHeadImageView_srcImage, -1) ?: -1
        arr?.recycle()
        View.inflate(context, R.layout.clui_item_headview, this)
        ivAvatarView = findViewById(R.id.ivAvatarView)
        ivVip = findViewById(R.id.ivVip)
        ivAvatarView.adjustViewBounds = true
        ivAvatarView.hierarchy.let {
            // Circle and border apply only when the inflated hierarchy already has rounding
            // params; otherwise nothing here changes the avatar's shape.
            it.roundingParams?.let { style ->
                style.roundAsCircle = true
                if (pFrame > 0) {
                    style.borderColor = Color.WHITE
                    // pFrame is read in dp and converted to pixels for the border.
                    style.borderWidth = DipUtils.dip2pxF(pFrame)
                }
            }
        }
        if (srcImage > 0) {
            ivAvatarView.setImageResource(srcImage)
        }
        //更新vip标示
        layoutParams?.apply {
            if (width > 0) {
                updateVImg(width)
            }
        }
        setVipImgVisible(true)
        updateParent()
    }

    private fun updateVImg(w: Int) {
        // The badge is two fifths of the width, capped at dp30: a width of 100 px gives 40 px, and
        // with dp30 at 90 px a width of 300 gives 120, capped to 90.
        var vWidth = w * 2 / 5
        if (vWidth >= dp30) {
            vWidth = dp30
        }
        // Only mutates the existing params without requesting layout, so a size set from onMeasure
        // reaches the badge on a later measure pass.
        ivVip.layoutParams?.apply {
            width = vWidth
            height = vWidth
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In init the parent is normally still null, so the clipChildren change is repeated once
        // attached.
        updateParent()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super so measuredWidth holds this pass's final width.
        updateVImg(measuredWidth)
    }

    private fun updateParent() {
        (parent as? ViewGroup)?.clipChildren = false
    }

    /**
     * 显示边框：白边
     */
    fun showFrame() {
        // roundAsCircle overrides the 5-pixel corner radius, so the avatar stays circular with a
        // 1 dp white ring.
        val cornersRadius = RoundingParams.fromCornersRadius(5f)
        cornersRadius.roundAsCircle = true
        cornersRadius.borderColor = Color.WHITE
        cornersRadius.borderWidth = DipUtils.dip2pxF(1f)
        ivAvatarView.hierarchy.roundingParams = cornersRadius
    }

    fun refreshHeadImg(avatar: String?, width: Int, isShowV: Boolean) {
        val context = ivAvatarView.context
        // Loads the URL that UserImgUtils.getAvatarUrl builds from avatar and width, rather than
        // handing avatar to handleUAvatar as the next overload does.
        ivAvatarView.setImageURI(UserImgUtils.getAvatarUrl(context, avatar, width))
        setVipImgVisible(isShowV)
    }

    fun refreshHeadImg(avatar: String?, isShowV: Boolean) {
        UserImgUtils.handleUAvatar(ivAvatarView, avatar)
        setVipImgVisible(isShowV)
    }

    fun refreshHeadImg(avatar: Int, isShowV: Boolean) {
        ivAvatarView.setImageResource(avatar)
        setVipImgVisible(isShowV)
    }

    fun setVipImgVisible(isShow: Boolean) {
        ivVip.visibility = if (isShow) VISIBLE else GONE
    }

    fun setCorner(radius: Float) {
        // The 5 px radius is replaced at once by radius; the new params carry no border, so any
        // frame from showFrame or pFrame is dropped.
        val cornersRadius = RoundingParams.fromCornersRadius(5f)
        cornersRadius.roundAsCircle = false
        cornersRadius.setCornersRadius(radius)
        ivAvatarView.hierarchy.roundingParams = cornersRadius
    }
}
