/*
 * Checks VersionHistory against the 11.0.1 saved by the app's start: a version keeps its first
 * time stamp, the highest version is the last one, only newer versions start a first session, and
 * the first app session lasts until a site URL exists.
 */
package com.renvalor.zobjects.app

import com.renvalor.commonobjects.version.SwVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VersionHistoryTest {
    // The app's start has saved 11.0.1.
    private val history = VersionHistory(RuntimeEnvironment.getApplication())

    @Test
    fun aVersionKeepsTheTimeStampOfItsFirstSave() {
        history.setLastVersion(SwVersion(12, 0, 0))
        val firstSeen = history.getVersionTimeStamp(SwVersion(12, 0, 0))!!.toMillisSinceEpoch()
        // Waits so that a re-save that overwrote the time stamp would give a different value.
        Thread.sleep(5)
        history.setLastVersion(SwVersion(12, 0, 0))
        assertEquals(firstSeen, history.getVersionTimeStamp(SwVersion(12, 0, 0))!!.toMillisSinceEpoch())
        // A version never saved has no time stamp.
        assertNull(history.getVersionTimeStamp(SwVersion(1, 2, 3)))
    }

    @Test
    fun lastVersionIsTheHighestSavedOneCountingTheBuild() {
        listOf(SwVersion(11, 0, 1, 5), SwVersion(9, 9, 9), SwVersion(11, 0, 0)).forEach(history::setLastVersion)
        assertEquals(SwVersion(11, 0, 1, 5), history.lastVersion)
    }

    @Test
    fun onlyAVersionNewerThanTheLastIsAFirstVersionSession() {
        // Only a version strictly above the last, 11.0.1, counts: the same version or an older one
        // does not.
        assertTrue(history.isFirstVersionSession(SwVersion(11, 0, 2)))
        assertFalse(history.isFirstVersionSession(SwVersion(11, 0, 1)))
        assertFalse(history.isFirstVersionSession(SwVersion(10, 5, 0)))
    }

    @Test
    fun theFirstAppSessionLastsUntilASiteUrlIsSet() {
        // No site URL has been set yet in this run.
        assertTrue(history.isFirstAppSession)
        ZPrefsContext.get().siteUrl = "https://hr.example.com"
        assertFalse(history.isFirstAppSession)
    }
}
