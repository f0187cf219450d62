/*
 * A runtime exception that carries a numeric error code alongside its optional message.
 */
package com.calronix.baselib.client

class Fault(val errorCode: Int, message: String?) : RuntimeException(message)
