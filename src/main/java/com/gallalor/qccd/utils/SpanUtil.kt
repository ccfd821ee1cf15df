/*
 * Applies a span to the first occurrence of a substring in a SpannableStringBuilder.
 */
package com.gallalor.qccd.utils

import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 *  Span工具
 */


object SpanUtil {



    fun applySpan(target: String, content: SpannableStringBuilder, span: Any) {
        // For target "ab" in "xxab", index is 2 and the span covers 2 to 4; a missing target
        // leaves the content unchanged.
        val index = content.toString().indexOf(target)
        if (index != -1) {
            content.setSpan(span, index, index + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

}
