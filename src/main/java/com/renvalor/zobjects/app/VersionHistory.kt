/*
 * Keeps a private preferences file where each key is a version string and its value the time it
 * was first recorded, in milliseconds. The last version is the highest stored key, not the most
 * recently written one. This class only adds entries.
 */
package com.renvalor.zobjects.app

import android.content.Context
import android.content.SharedPreferences
import com.renvalor.commoninterfaces.datetime.IHRDateTime
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.datetime.HRDateTime
import com.renvalor.commonobjects.version.SwVersion

private const val FILE_NAME = "version_history"

class VersionHistory(context: Context) {
    private val prefFile = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getVersionTimeStamp(version: IVersion): IHRDateTime? {
        val key = version.getKey()
        // A missing key reads as 0, which maps to null.
        val timestamp = prefFile.getLong(key, 0)
        return when {
            timestamp > 0 -> HRDateTime(timestamp)
            else -> null
        }
    }

    val lastVersion: IVersion?
        get() {
            var lastVersion: IVersion? = null

            // Each read parses and compares every stored key.
            for(key in prefFile.all.keys) {
                val version = SwVersion.fromString(key)
                if (lastVersion == null || lastVersion < version) {
                    lastVersion = version
                }
            }
            return lastVersion
        }

    fun setLastVersion(version: IVersion) {
        val key = version.getKey()

        // An existing key keeps its original timestamp, so saving the same version again does not
        // change it.
        if (!prefFile.contains(key)) {
            prefFile.edit().putLong(key, HRDateTime.now().toMillisSinceEpoch()).apply()
        }
    }

    fun saveCurrentAsLastVersion() {
        setLastVersion(ZPrefsContext.get().appVersion)
    }

    val isFirstAppSession: Boolean get() {
        // A first session means no site URL is configured yet, whatever versions are stored.
        return ZPrefsContext.get().siteUrl.isNullOrEmpty()
    }

    fun isFirstVersionSession(version: IVersion): Boolean {
        // With no history every version counts as new; otherwise only one strictly above the
        // highest stored version.
        return lastVersion?.let { version > it } ?: true
    }

    private fun IVersion.getKey() = ZVersionUtils.getApplicationVersionStringHR(this)
}
