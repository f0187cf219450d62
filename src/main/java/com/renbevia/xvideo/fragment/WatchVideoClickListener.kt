/*
 * A stateless tap handler for the watch-video task. It calls nothing on the fragment and only
 * broadcasts an event, so whichever subscriber handles code 90001 does the work.
 */
package com.renbevia.xvideo.fragment

import android.view.View
import com.renbevia.xvideo.base.EventBean
import org.greenrobot.eventbus.EventBus

class WatchVideoClickListener : View.OnClickListener {

    /**
     * Posts an EventBean with code 90001 and empty text on the default EventBus.
     */
    override fun onClick(v: View) {
        EventBus.getDefault().post(
            EventBean(
                90001,
                ""
            )
        )
    }
}
