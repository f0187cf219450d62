/*
 * One feed video with its poster, linked goods and counters held as ints. watch_video_time starts
 * at 5 unless the reply sets it.
 */
package com.renbevia.xvideo.bean

/**
 * A feed video; the detail call fills the reward fields (is_show_redpack, is_watch_video, watch_video_time).
 */
class VideoListBean {
    var id = ""
    var url = ""
    var cover_img = ""
    var content = ""
    var user: UserBean? = null
    var goods: GoodsBean? = null
    var follow = 0
    var praise = 0
    var praise_num = 0
    var collect = 0
    var comment_num = 0
    var is_show_redpack = 0
    var is_watch_video = 0
    var watch_video_time = 5
}
