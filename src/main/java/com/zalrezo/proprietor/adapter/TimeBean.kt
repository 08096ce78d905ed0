/*
 * Pairs a slot label shown in the picker with its start-time value; getSubs throws, so it has no
 * nested options.
 */
package com.zalrezo.proprietor.adapter

import com.sjjy.pickerview.dataset.OptionDataSet

data class TimeBean(val labelString: String, val valueString:String) : OptionDataSet{
    override fun getCharSequence(): CharSequence = labelString

    override fun getValue(): String = valueString

    override fun getSubs(): MutableList<out OptionDataSet> {
        return null!!
    }

}
