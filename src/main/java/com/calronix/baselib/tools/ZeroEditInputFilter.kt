/*
 * An input filter that builds the text an edit would produce and rejects the edit when that text
 * would contain a second point or too many digits after the point.
 */
package com.calronix.baselib.tools

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a money amount to the given number of decimals: input that would add more is dropped.
 */
class ZeroEditInputFilter(private val decimals: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val point = result.indexOf('.')
        // With decimals 2, typing 5 at the end of "3.14" gives "3.145". The point is at index 1,
        // and 5 - 1 - 1 = 3 digits follow it, which is more than 2, so returning "" drops the
        // edit. Returning null keeps the edit as typed.
        if (point >= 0 && (result.length - point - 1 > decimals || result.lastIndexOf('.') != point)) return ""
        return null
    }
}
