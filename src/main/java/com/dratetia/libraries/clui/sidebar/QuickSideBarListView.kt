/*
 * Draws a vertical index bar, one row per letter, and turns touches on it into letter picks.
 * onMeasure sizes the view to one circle wide and one row per letter tall. onDraw and onTouchEvent
 * both use top() to line the rows up with the view, so the drawn letters and the touch targets
 * stay in the same place. choose holds the picked row from the touch until the finger lifts. The
 * listener hears about the start and end of a touch and about each change of letter.
 */
package com.dratetia.libraries.clui.sidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dratetia.libraries.clui.R
import com.dratetia.support.clutils.utils.DipUtils

/**
 * 字母表：字母自上而下排列，每个占 mItemHeight 高，整体在控件内垂直居中；选中的字母画上圆形底色。
 * 手指按下和移动时按 y 坐标换算出字母，变化时回调 onLetterChanged；按下和抬起回调 onLetterTouching。
 */
class QuickSideBarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var mTextColor = Color.parseColor("#666666")
    var mTextColorChoose = Color.parseColor("#ffffff")
    var mTextSize = context.resources.getDimension(R.dimen.g_text_size_small)
    /**
     * The picked letter starts at the same text size as the others.
     */
    var mTextSizeChoose = mTextSize
    var mItemHeight = DipUtils.dip2pxF(15f)
    var radius = DipUtils.dip2pxF(7.5f)
    var backgroundChoose = Color.parseColor("#3081F2")

    /**
     * By default this is A to Z followed by '#', which makes 27 rows.
     */
    private var letters: List<Char> = ('A'..'Z') + '#'
    /**
     * -1 means no letter is picked, so no row gets the circle.
     */
    private var choose = -1
    private var listener: OnQuickSideBarTouchListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setLetters(letters: List<Char>) {
        this.letters = letters
        // The letter count sets the measured height, so a new layout is requested and not only a
        // redraw.
        requestLayout()
        invalidate()
    }

    fun setOnQuickSideBarTouchListener(listener: OnQuickSideBarTouchListener) {
        this.listener = listener
    }

    /**
     * This is the y of the first row, which centres the block of rows in the whole view height.
     * Example: height 500 with 27 rows of 15 gives (500 − 405) / 2 = 47.5.
     */
    private fun top(): Float = (height - letters.size * mItemHeight) / 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width fits the picked-letter circle, whose diameter is radius × 2, plus padding.
        // resolveSize then applies the parent's limits.
        val w = (radius * 2).toInt() + paddingLeft + paddingRight
        val h = (letters.size * mItemHeight).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        letters.forEachIndexed { i, letter ->
            val cy = top() + mItemHeight * i + mItemHeight / 2
            if (i == choose) {
                paint.color = backgroundChoose
                canvas.drawCircle(cx, cy, radius, paint)
                paint.color = mTextColorChoose
                paint.textSize = mTextSizeChoose
            } else {
                paint.color = mTextColor
                paint.textSize = mTextSize
            }
            val fm = paint.fontMetrics
            // Subtracting half of ascent + descent moves the baseline so the glyph's middle sits
            // at cy. Ascent is negative, so the result is below cy.
            canvas.drawText(letter.toString(), cx, cy - (fm.ascent + fm.descent) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // floor keeps touches above the first row negative, instead of rounding them to row 0.
        // Example: with top 47.5 and row height 15, y = 80 gives floor(2.17) = 2, which is 'C'.
        val index = Math.floor(((event.y - top()) / mItemHeight).toDouble()).toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    listener?.onLetterTouching(true)
                }
                // A letter is reported only when the finger moves onto a different row that
                // exists. Touches above or below the rows are ignored.
                if (index != choose && index in letters.indices) {
                    choose = index
                    listener?.onLetterChanged(letters[index], index, event.y)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                listener?.onLetterTouching(false)
                invalidate()
            }
        }
        // Every event is consumed, so the MOVE and UP events that follow a DOWN keep arriving
        // here.
        return true
    }
}
