/*
 * Serializable so that a whole record can travel in an Intent extra, which is how MessageActivity
 * reads it.
 */
package com.renbevia.xvideo.bean

import java.io.Serializable

/**
 * A message, a comment or a coin / balance record: a title, its text and when it was made.
 */
class MessageBean : Serializable {
    var id = ""
    var title = ""
    var content = ""
    var create_time = ""
}
