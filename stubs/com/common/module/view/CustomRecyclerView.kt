// Stand-in for the in-house library's com.common.module.view.CustomRecyclerView (the library is
// not published), written from its callers: a RecyclerView with an empty view. The screen hands it
// a view (setEmptyView, usually the container llEmptyViewMain) and the text and picture to show in
// it (setEmptyData), or a "loading" text with a progress bar; the empty view is shown while the
// adapter is missing or has no item. Without a layoutManager from the layout or the screen it lays
// its rows out in a vertical LinearLayoutManager.
package com.common.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null
    private var emptyText: TextView? = null
    private var emptyImage: ImageView? = null
    private var emptyProgress: ProgressBar? = null
    private var emptyTextColor: Int? = null

    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(dataObserver)
        updateEmptyView()
    }

    /** The view shown while the list is empty. A container gets a picture, a progress bar and a text. */
    fun setEmptyView(view: View?) {
        emptyView = view
        emptyText = null
        emptyImage = null
        emptyProgress = null
        when (view) {
            is TextView -> emptyText = view
            is ViewGroup -> {
                emptyText = findFirst(view, TextView::class.java)
                emptyImage = findFirst(view, ImageView::class.java)
                emptyProgress = findFirst(view, ProgressBar::class.java)
                if (emptyText == null && emptyImage == null && emptyProgress == null) addEmptyContent(view)
            }
        }
        emptyTextColor?.let { emptyText?.setTextColor(it) }
        updateEmptyView()
    }

    /** Shows [text] with the picture [drawableRes]; [isLoading] shows the progress bar instead. */
    fun setEmptyData(text: String, @DrawableRes drawableRes: Int, isLoading: Boolean) {
        emptyText?.text = text
        emptyImage?.setImageResource(drawableRes)
        emptyImage?.visibility = if (isLoading) View.GONE else View.VISIBLE
        emptyProgress?.visibility = if (isLoading) View.VISIBLE else View.GONE
        updateEmptyView()
    }

    /** Shows [text] with no picture; [isLoading] shows the progress bar. */
    fun setEmptyData(text: String, isLoading: Boolean) {
        emptyText?.text = text
        emptyImage?.visibility = View.GONE
        emptyProgress?.visibility = if (isLoading) View.VISIBLE else View.GONE
        updateEmptyView()
    }

    fun setEmptyViewTextColor(@ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        emptyTextColor = color
        emptyText?.setTextColor(color)
    }

    private fun updateEmptyView() {
        val isEmpty = adapter == null || adapter!!.itemCount == 0
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun addEmptyContent(container: ViewGroup) {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        val size = (96 * resources.displayMetrics.density).toInt()
        emptyImage = ImageView(context).also { column.addView(it, LinearLayout.LayoutParams(size, size)) }
        emptyProgress = ProgressBar(context).also {
            it.visibility = View.GONE
            column.addView(it, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        emptyText = TextView(context).also {
            it.gravity = Gravity.CENTER
            column.addView(it, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        container.addView(column, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun <T : View> findFirst(group: ViewGroup, type: Class<T>): T? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) findFirst(child, type)?.let { return it }
        }
        return null
    }
}
