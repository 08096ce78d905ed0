/*
 * Declares five callback methods for collapse, expand and loss events.
 */
package com.zalrezo.proprietor.view.widget

interface Callback {

    fun onCollapse()

    fun onCollapseClick()

    fun onExpand()

    fun onExpandClick()

    fun onLoss()
}
