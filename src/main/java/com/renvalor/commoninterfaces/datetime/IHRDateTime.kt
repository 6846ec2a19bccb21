/*
 * A moment in time as milliseconds since the Unix epoch.
 */
package com.renvalor.commoninterfaces.datetime

interface IHRDateTime {
    fun toMillisSinceEpoch(): Long
}
