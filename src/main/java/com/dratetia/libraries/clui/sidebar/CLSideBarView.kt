/*
 * Wraps a letter index bar and a floating tip label into one view that scrolls a bound list to the
 * section for the touched letter. The constructor inflates the layout, copies any XML style
 * attributes onto the letter bar and registers itself as the bar's touch listener. A list or
 * recycler view is bound afterwards, and its adapter must already be set and implement
 * SideBarIndex. Each letter change shows the letter beside the finger, asks the adapter for the
 * target position and scrolls there. Touch start and end only toggle the tip's visibility.
 */
package com.dratetia.libraries.clui.sidebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.WrapperListAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clui.R
import com.dratetia.support.clutils.utils.DipUtils

class CLSideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), OnQuickSideBarTouchListener {

    /**
     * Each bindView overload sets only its own view field and does not clear the other, so if both
     * were bound, both are scrolled.
     */
    private var listView: AbsListView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Read once at bind time, so an adapter swapped in later is not seen until bindView is called
     * again.
     */
    private var sideBarIndex: SideBarIndex? = null

    private val tipsView: AppCompatTextView // 显示字母
    private val sideBarListView: QuickSideBarListView // 字母表view

    init {
        View.inflate(context, R.layout.clui_side_bar, this)
        tipsView = findViewById(R.id.clui_side_bar_tip)
        sideBarListView = findViewById(R.id.clui_side_bar_list)
        // When the view is created in code with no attrs, none of these values are assigned, and
        // the letter bar keeps its own starting values.
        if (attrs != null) {
            val smallTextSize = context.resources.getDimension(R.dimen.g_text_size_small)
            val defaultItemHeight = DipUtils.dip2pxF(15f)
            val defaultRadius = DipUtils.dip2pxF(7.5f)
            val a = context.obtainStyledAttributes(attrs, R.styleable.CLSideBarView)
            sideBarListView.mTextColor = a.getColor(
                R.styleable.CLSideBarView_sidebarTextColor,
                Color.parseColor("#666666")
            )
            sideBarListView.mTextColorChoose = a.getColor(
                R.styleable.CLSideBarView_sidebarTextColorChoose,
                Color.parseColor("#ffffff")
            )
            sideBarListView.mTextSize = a.getDimension(R.styleable.CLSideBarView_sidebarTextSize, smallTextSize)
            sideBarListView.mTextSizeChoose =
                a.getDimension(R.styleable.CLSideBarView_sidebarTextSizeChoose, smallTextSize)
            sideBarListView.mItemHeight = a.getDimension(R.styleable.CLSideBarView_sidebarItemHeight, defaultItemHeight)
            sideBarListView.radius = a.getDimension(R.styleable.CLSideBarView_sidebarRadiusChoose, defaultRadius)
            sideBarListView.backgroundChoose = a.getColor(
                R.styleable.CLSideBarView_sidebarBackgroundChoose, Color.parseColor("#3081F2")
            )
            a.recycle()
        }
        initView()
    }

    /**
     * 绑定ListView
     */
    fun bindView(listView: AbsListView) {
        this.listView = listView
        // Unwraps adapters wrapped by the list itself, such as for headers or footers, so the
        // SideBarIndex check sees the inner adapter.
        val adapter = if (listView.adapter is WrapperListAdapter) {
            (listView.adapter as WrapperListAdapter).wrappedAdapter
        } else {
            listView.adapter
        }
        if (adapter is SideBarIndex) {
            sideBarIndex = adapter
        } else {
            // A null adapter lands here too, so the adapter must be set before binding.
            throw Exception("view's adapter not implements SideBarIndex or don't has adapter")
        }
    }

    /**
     * 绑定RecyclerView
     */
    fun bindView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (recyclerView.adapter is SideBarIndex) {
            sideBarIndex = recyclerView.adapter as SideBarIndex
        } else {
            throw Exception("view's adapter not implements SideBarIndex or don't has adapter")
        }
    }

    /**
     * 传递需要显示的标题
     *
     * @param letters
     */
    fun setLetters(letters: List<Char>) {
        sideBarListView.setLetters(letters)
    }

    /**
     * 传递需要显示的标题
     */
    fun setLetters(letters: CharArray) {
        sideBarListView.setLetters(letters.toList())
    }

    private fun initView() {
        sideBarListView.setOnQuickSideBarTouchListener(this)
    }

    override fun onLetterChanged(letter: Char, position: Int, y: Float) {
        tipsView.text = letter.toString()
        // Inside apply, height is the layout params' height, not the view's measured height. With
        // a fixed 60px height and y = 300, topMargin is 270, which centres the tip on the finger.
        tipsView.layoutParams = (tipsView.layoutParams as MarginLayoutParams).apply {
            topMargin = (y - height / 2).toInt()
        }
        // -1 表示没有对应的位置
        sideBarIndex?.getToSelectionPosition(letter)?.takeIf { it != -1 }?.let {
            listView?.setSelection(it)
            recyclerView?.let { rv ->
                when (val layoutManager = rv.layoutManager) {
                    is LinearLayoutManager -> {
                        // An offset of 0 puts the target item at the top edge rather than just
                        // bringing it into view.
                        layoutManager.scrollToPositionWithOffset(it, 0)
                    }
                    is StaggeredGridLayoutManager -> {
                        layoutManager.scrollToPositionWithOffset(it, 0)
                    }
                }
            }
        }
    }

    override fun onLetterTouching(touching: Boolean) {
        // INVISIBLE rather than GONE keeps the tip's layout space, so showing it again does not
        // reflow the layout.
        tipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
    }
}
