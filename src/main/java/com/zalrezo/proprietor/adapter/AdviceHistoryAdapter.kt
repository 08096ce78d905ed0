/*
 * Shows a list of advice records. Each row has a formatted date, text that folds to five lines
 * with a tap-to-toggle link, and a horizontal strip of its images. Callers load rows through
 * setData, addData or clearDataAndNotify, and each of these redraws the whole list.
 * onBindViewHolder then reads one record, passes its text to initContent and gives its images to a
 * new HorizontalPhotoAdapter.
 */
package com.zalrezo.proprietor.adapter

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.PropertyTransaction
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resColor
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.AppUtil

/**
 * The context inflates rows and supplies the screen width that initContent uses to measure the
 * text.
 */
class AdviceHistoryAdapter(private val context: Context)
    : RecyclerView.Adapter<AdviceHistoryAdapter.AdviceHistoryViewHolder>() {

    /**
     * Starts as an empty list, so getItemCount is zero until a setData or addData call.
     */
    private var data: MutableList<PropertyTransaction> = ArrayList()

    /**
     * Keeps the given list itself, not a copy, so later addData or clearDataAndNotify calls also change the
     * caller's list.
     */
    fun setData(data: MutableList<PropertyTransaction>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows and rebinds every row, not only the new ones.
     */
    fun addData(data: MutableList<PropertyTransaction>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Empties whatever list is held, which after setData is the caller's own list.
     */
    fun clearDataAndNotify() {
        this.data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviceHistoryViewHolder {
        return AdviceHistoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_advice_history, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every visible property is assigned on each bind because recycled holders still carry the
     * previous row's state.
     */
    override fun onBindViewHolder(holder: AdviceHistoryViewHolder, position: Int) {
        //赋值时间
        holder.time.text = AppUtil.dateFormat(data[position].createDate)

        //赋值建议
        val content: String = data[position].content

        //处理内容(超出五行显示，展开收起)
        initContent(content, holder.adviceContent)

        //显示图片列表
        val imageList = data[position].imageList
        // A null or empty image list hides the strip. Both branches must set visibility, or a
        // recycled holder could show or hide the strip wrongly.
        if (imageList.isNullOrEmpty()) {
            holder.photoList.gone()
        } else {
            holder.photoList.visible()
            // The layout manager and adapter are rebuilt on every bind, so the strip never keeps
            // images from an earlier row.
            val context = holder.photoList.context
            //设置左右
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.photoList.layoutManager = layoutManager
            val photoAdapter = HorizontalPhotoAdapter(context)
            photoAdapter.setData(imageList)
            holder.photoList.adapter = photoAdapter
        }
    }

    /**
     * 处理内容(超出五行显示，展开收起)
     */
    private fun initContent(content: String, questionDesc: TextView) {
        questionDesc.text = content

        // Measures the text with the TextView's own paint at the full screen width to count how
        // many lines it would wrap into. The result can differ from the TextView's real width.
        val layout = StaticLayout(
            content,
            questionDesc.paint,
            context.resources.displayMetrics.widthPixels - AppUtil.dp2px(0F),
            Layout.Alignment.ALIGN_NORMAL,
            1F,
            0F,
            false
        )

        val fullShowStr: String
        var fullShowString: SpannableString? = null
        var notFullShowString: SpannableString? = null
        //超出五行
        if (layout.lineCount > 5) {
            //收起
            fullShowStr = "$content  收起"
            // The text gets two spaces plus the two-character collapse label. The colour span
            // covers only the last two characters.
            fullShowString = SpannableString(fullShowStr)
            fullShowString?.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                fullShowStr.length - 2,
                fullShowStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //展开
            val startIndex = layout.getLineStart(5) - 1
            // startIndex points at the last character before the sixth line. Two more characters
            // are dropped to make room for the suffix. Example: if line six starts at 100,
            // startIndex is 99 and characters 0 to 96 are kept, followed by "...展开".
            val notFullShowStr =
                "${content.substring(0, startIndex - 2)}...展开"
            notFullShowString = SpannableString(notFullShowStr)
            // The span length of five covers the three dots and the two-character expand label.
            notFullShowString?.setSpan(
                ForegroundColorSpan(resColor(R.color.appThemeYellow)),
                notFullShowStr.length - 5,
                notFullShowStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            questionDesc.text = notFullShowString

            // isSelected records the state: true means the folded text is showing, so a tap
            // expands it, and false means a tap folds it again.
            questionDesc.onClick {
                if (questionDesc.isSelected) {
                    questionDesc.text = fullShowString
                    questionDesc.isSelected = false
                } else {
                    questionDesc.text = notFullShowString
                    questionDesc.isSelected = true
                }
            }
            // Rows start folded with isSelected true, so the first tap expands them.
            questionDesc.isSelected = true
        } else {
            questionDesc.text = content
            // Removes any toggle listener left on a recycled holder by a longer row, so short text
            // does not react to taps.
            questionDesc.setOnClickListener(null)
        }
    }

    /**
     * Inner class so it shares the adapter's scope. It looks up its views once per holder.
     */
    inner class AdviceHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time = itemView.findViewById<TextView>(R.id.time)
        val adviceContent = itemView.findViewById<TextView>(R.id.adviceContent)
        val photoList = itemView.findViewById<RecyclerView>(R.id.photoList)
    }
}
