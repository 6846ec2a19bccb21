/*
 * Throwables go to error level under one fixed tag, with their stack trace; errors and
 * String.format-built information lines use the caller's tag.
 */
package com.renvalor.commonobjects.logger

import android.util.Log

/**
 * The app's log, written to android.util.Log.
 */
object Logger {
    private const val TAG = "Logger"

    fun Log(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }

    fun LogError(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun LogInformation(tag: String, format: String, vararg args: Any?) {
        Log.i(tag, String.format(format, *args))
    }
}
