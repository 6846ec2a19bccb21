/*
 * Holds a fixed epoch-millisecond value, and now() captures System.currentTimeMillis at the moment
 * of the call.
 */
package com.renvalor.commonobjects.datetime

import com.renvalor.commoninterfaces.datetime.IHRDateTime

class HRDateTime(private val millisSinceEpoch: Long) : IHRDateTime {
    override fun toMillisSinceEpoch() = millisSinceEpoch

    companion object {
        fun now() = HRDateTime(System.currentTimeMillis())
    }
}
