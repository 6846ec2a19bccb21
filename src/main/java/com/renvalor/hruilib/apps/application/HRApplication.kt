/*
 * At process start, sets up the preferences singleton and then registers two version-change
 * callbacks before applying them. setup must run first, because ZPrefsContext.get() throws
 * UninitializedPropertyAccessException until its lateinit instance is set.
 */
package com.renvalor.hruilib.apps.application

import android.app.Application
import com.renvalor.hruilib.apps.application.versionchanges.VersionChanges110001
import com.renvalor.hruilib.apps.application.versionchanges.VersionChangesAllVersions
import com.renvalor.zobjects.app.VersionChangesManager
import com.renvalor.zobjects.app.ZPrefsContext

class HRApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ZPrefsContext.setup(this)
        VersionChangesManager(this)
            .registerVersionChangesCallback(VersionChanges110001)
            .registerVersionChangesCallback(VersionChangesAllVersions)
            .applyVersionChanges()
    }
}
