/*
 * Callback whose version follows the installed app version without its build part, so it can
 * qualify again on each new release; it queues a chatbot onboarding page when the virtual
 * assistant resource flag is set.
 */
package com.renvalor.hruilib.apps.application.versionchanges

import android.content.Context
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.hruilib.R
import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig
import com.renvalor.zobjects.app.VersionChangesManager
import com.renvalor.zobjects.app.ZPrefsContext

object VersionChangesAllVersions : VersionChangesManager.VersionChangesCallback {

    override fun getVersion(): IVersion {
        return ZPrefsContext.get().appVersion.withoutBuild()
    }

    /**
     * Opted in so it also runs on a first session, when the manager skips version comparison.
     */
    override fun getApplyOnNotInitializedApp() = true

    override fun onApplyVersionChanges(context: Context) {
        if (context.resources.getBoolean(R.bool.app_virtual_assistant_enabled)) {
            OnboardingActivityConfig.addOnboardingVersionFragment(getVersion(), "chatbot")
        }
    }
}
