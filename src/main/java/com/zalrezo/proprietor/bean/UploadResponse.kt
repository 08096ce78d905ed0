/*
 * Holds the link, domain, name and original name returned for an upload.
 */
package com.zalrezo.proprietor.bean

data class UploadResponse(
        val link: String,
        val domain: String,
        val name: String,
        val originalName: String
)
