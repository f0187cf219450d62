/*
 * An order's id, goods name, price and status code, all held as strings.
 */
package com.renbevia.xvideo.bean

/**
 * status: "0" unpaid, "1" to ship, "2" shipped, "3" done, "4" cancelled.
 */
class OrderBean {
    var id = ""
    var goods_name = ""
    var price = ""
    var status = ""
}
