/*
 * Single-method callback contract; implementers decide what addPhoto does.
 */
package com.zalrezo.proprietor.adapter

interface AddPhotoListener {
    /**
     * 添加图片.
     */
    fun addPhoto()
}
