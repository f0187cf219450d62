/*
 * Small reply payload for actions; the three optional fields stay null unless the answer sets
 * them.
 */
package com.renbevia.xvideo.bean

/**
 * The small answer of an action: sta 0 asks for an ad first, coin is a credited amount.
 */
class NullBean {
    var sta = 0
    var coin: String? = null
    var download_url: String? = null
    var download_name: String? = null
}
