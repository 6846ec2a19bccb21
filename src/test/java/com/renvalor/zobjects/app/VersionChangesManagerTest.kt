/*
 * Restarts HRApplication over a prepared version history and site URL, then reads what the changes
 * did: the remember-credentials flag, the onboarding pages, the events that the analytics stub
 * logs under "AnalyticsApis", and the saved last version.
 */
package com.renvalor.zobjects.app

import android.content.Context
import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VersionChangesManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the app again with the given version history and site URL. */
    private fun restart(lastVersion: SwVersion?, siteUrl: String? = "https://hr.example.com") {
        // commit finishes wiping the saved versions before onCreate, so the start sees only the
        // history set next.
        app.getSharedPreferences("version_history", Context.MODE_PRIVATE).edit().clear().commit()
        lastVersion?.let { VersionHistory(app).setLastVersion(it) }
        // A null site URL makes the start a first app session, as VersionHistoryTest shows.
        ZPrefsContext.get().siteUrl = siteUrl
        // Leaves only this start's analytics events in the log.
        ShadowLog.clear()
        // Runs the whole start again, including ZPrefsContext.setup and applying the changes.
        app.onCreate()
    }

    private fun analyticsEvents() = ShadowLog.getLogsForTag("AnalyticsApis").map { it.msg }

    private fun rememberCredentials() = ZPrefsContext.get().isRememberCredentials

    @Test
    fun anUpgradeRunsEachNewerChangeOnce() {
        restart(SwVersion(10, 5, 0))
        assertTrue(rememberCredentials())
        assertEquals(setOf("chatbot"), OnboardingActivityConfig.getOnboardingVersionFragments(SwVersion(11, 0, 1)))
        // An upgrade from 10.5.0 with a site set logs the event twice and saves 11.0.1 as the last
        // version.
        assertEquals(listOf("versionChange1101", "versionChange1101"), analyticsEvents())
        assertEquals(SwVersion(11, 0, 1), VersionHistory(app).lastVersion)

        ShadowLog.clear()
        // A second start with 11.0.1 already saved logs nothing, so each change runs only once per
        // version.
        app.onCreate()
        assertEquals(emptyList<String>(), analyticsEvents())
    }

    @Test
    fun rememberCredentialsTurnsOnOnlyComingFromBelow11() {
        // From 11.0.0 the same two events occur, but remember-credentials stays off. It turns on
        // coming from 10.5.0, or with no history at all.
        restart(SwVersion(11, 0, 0))
        assertEquals(2, analyticsEvents().size)
        assertFalse(rememberCredentials())

        restart(null)
        assertTrue(rememberCredentials())
    }

    @Test
    fun aFirstSessionRunsOnlyTheChangesForANotInitializedApp() {
        // With no site URL, only one event is logged and remember-credentials stays off, even
        // coming from 10.5.0.
        restart(SwVersion(10, 5, 0), siteUrl = null)
        assertEquals(listOf("versionChange1101"), analyticsEvents())
        assertFalse(rememberCredentials())
    }
}
