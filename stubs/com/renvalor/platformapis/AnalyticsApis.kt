// Stand-in for the layer in front of the store's analytics service, which no registry serves:
// every event goes to the Android log instead.
package com.renvalor.platformapis

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface

class AnalyticsApis private constructor() : IAnalyticsApisInterface {

    fun ensureApisInterface(context: Context): IAnalyticsApisInterface = this

    override fun logEvent(name: String, bundle: Bundle?) {
        Log.i(TAG, if (bundle == null) name else "$name $bundle")
    }

    companion object {
        private const val TAG = "AnalyticsApis"
        private val instance = AnalyticsApis()

        fun get() = instance
    }
}
