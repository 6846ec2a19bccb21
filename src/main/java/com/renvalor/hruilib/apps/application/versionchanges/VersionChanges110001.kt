/*
 * Migration step for version 11.0.1 that turns on remembered credentials for installs upgrading
 * from before 11.0.0, and also when no version history exists.
 */
package com.renvalor.hruilib.apps.application.versionchanges

import android.content.Context
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.zobjects.app.VersionChangesManager
import com.renvalor.zobjects.app.VersionHistory
import com.renvalor.zobjects.app.ZPrefsContext

object VersionChanges110001 : VersionChangesManager.VersionChangesCallback {
    override fun getVersion(): IVersion = SwVersion(11, 0, 1)
    override fun onApplyVersionChanges(context: Context) {
        VersionHistory(context).lastVersion?.also { lastVersion ->
            if (lastVersion < SwVersion(11, 0, 0)) {
                ZPrefsContext.get().setRememberCredentials(true)
            }
        } ?: run {
            // With no recorded version, the install is treated like an upgrade from before 11.0.0.
            ZPrefsContext.get().setRememberCredentials(true)
        }
    }
}
