/*
 * Builds a two-option tab bar with a left and a right choice. Each label pair takes its text from
 * the leftText and rightText attributes. Tapping a side's unselected item shows that side's
 * selected layout, hides the other side's, and then notifies the optional OnSelectListener. The
 * listener can be set at any time after construction; taps made before that only swap the layouts.
 */
package com.zalrezo.proprietor.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible

class CustomTabLayout(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    private var onSelectListener: OnSelectListener? = null

    init {

        // Attaching to this makes the inflated views children of this layout, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, this, true)
        val attributes =
            context.obtainStyledAttributes(attributeSet, R.styleable.CustomTabLayout)
        // getString returns null when the attribute is absent, and setText(null) then leaves the
        // labels empty.
        val leftText = attributes.getString(R.styleable.CustomTabLayout_leftText)
        val rightText = attributes.getString(R.styleable.CustomTabLayout_rightText)
        // Each side's text goes into both of its labels, so the selected and unselected states
        // show the same words.
        findViewById<TextView>(R.id.leftText).setText(leftText)
        findViewById<TextView>(R.id.leftText1).setText(leftText)
        findViewById<TextView>(R.id.rightText).setText(rightText)
        findViewById<TextView>(R.id.rightText1).setText(rightText)
        // The TypedArray must be recycled once both strings are read; the strings stay valid
        // afterward.
        attributes.recycle()

        // Layout visibility changes before the callback, so a listener that inspects the views
        // sees the new state.
        findViewById<RelativeLayout>(R.id.rightUnSelectItem).onClick {

            findViewById<LinearLayout>(R.id.leftSelectLayout).gone()
            findViewById<LinearLayout>(R.id.rightSelectLayout).visible()
            // The listener is null until setOnSelectListener is called, so tapping before then
            // notifies nobody.
            onSelectListener?.rightSelect()
        }

        findViewById<RelativeLayout>(R.id.leftUnSelectItem).onClick {

            findViewById<LinearLayout>(R.id.leftSelectLayout).visible()
            findViewById<LinearLayout>(R.id.rightSelectLayout).gone()
            onSelectListener?.leftSelect()
        }
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {

        this.onSelectListener = onSelectListener
    }

}
