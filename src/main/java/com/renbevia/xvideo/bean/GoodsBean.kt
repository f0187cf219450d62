/*
 * A goods item as the backend sends it; every field starts as an empty string.
 */
package com.renbevia.xvideo.bean

class GoodsBean {
    var id = ""
    var name = ""
    var price = ""
    var describe = ""
}
