/*
 * Collects version callbacks, runs those whose version is above the previously recorded version
 * and not above the current app version, oldest first, then records the current version.
 * VersionHistory supplies both the previous version and the first-session test. Callbacks must be
 * registered before applyVersionChanges, because the list is read only then.
 */
package com.renvalor.zobjects.app

import android.content.Context
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.logger.Logger
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.platformapis.AnalyticsApis
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface

/**
 * This class manages the application version changes and triggers the apply of the correct version changes
 * based on the previous application version
 */
class VersionChangesManager(val context: Context) {
    /**
     * On a first session a step runs only if getApplyOnNotInitializedApp returns true.
     */
    interface VersionChangesCallback {
        fun getVersion(): IVersion
        fun getApplyOnNotInitializedApp() = false
        fun onApplyVersionChanges(context: Context)
    }

    private val callbacks = mutableListOf<VersionChangesCallback>()
    private val versionHistory = VersionHistory(context)

    /**
     * Returns the manager so registrations can be chained; a callback registered twice runs twice.
     */
    fun registerVersionChangesCallback(callback: VersionChangesCallback) = apply { callbacks += callback }

    fun applyVersionChanges() {
        val lastVersion = versionHistory.lastVersion ?: SwVersion(0, 0, 0, 0)
        val analyticsApis = AnalyticsApis.get().ensureApisInterface(context)
        // Example: last 10.9.0, app 11.0.1. A 11.0.1 step runs, a 10.9.0 step does not (not
        // greater) and a 11.1.0 step does not; on a first session only opted-in steps run,
        // whatever their version.
        callbacks
            .filter { callback ->
                (!versionHistory.isFirstAppSession && callback.getVersion() > lastVersion && callback.getVersion() <= ZPrefsContext.get().appVersion)
                        || (versionHistory.isFirstAppSession && callback.getApplyOnNotInitializedApp())
            }
            .sortedBy { it.getVersion() }
            .forEach { callback ->
                logVersionChange(callback.getVersion(), analyticsApis)
                callback.onApplyVersionChanges(context)
            }

        // Saved only after all steps; if a step throws, nothing is recorded and the same steps
        // qualify on the next call.
        versionHistory.saveCurrentAsLastVersion()
    }

    private fun logVersionChange(version: IVersion, analyticsApis: IAnalyticsApisInterface) {
        Logger.LogInformation("versionChange", "Applying version %1\$s changes", version)
        // The event name joins three numeric version fields with no separators.
        analyticsApis.logEvent("versionChange${version.toString("%1\$d%2\$d%3\$d")}", null)
    }
}
