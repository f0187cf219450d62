/*
 * The safe-call chain does nothing for a null view or for a parent that is not a ViewGroup.
 */
package com.renbevia.xvideo.video

import android.view.View
import android.view.ViewGroup

object Utils {
    /**
     * Detaches the view from its parent, if it has one, so that it can be added elsewhere.
     */
    fun removeViewFormParent(v: View?) {
        (v?.parent as? ViewGroup)?.removeView(v)
    }
}
