// Stand-in for the platform's analytics interface, which is not part of this code.
package com.renvalor.platformapis.interfaces

import android.os.Bundle

interface IAnalyticsApisInterface {
    fun logEvent(name: String, bundle: Bundle?)
}
