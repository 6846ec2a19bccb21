package com.renvalor.hruilib.onboarding.activities

import com.renvalor.commoninterfaces.version.IVersion

/**
 * The onboarding pages, by name, that the onboarding screen shows for each version.
 */
object OnboardingActivityConfig {
    private val onboardingVersionFragments = mutableMapOf<IVersion, MutableSet<String>>()

    fun addOnboardingVersionFragment(version: IVersion, name: String) {
        onboardingVersionFragments.getOrPut(version) { linkedSetOf() } += name
    }

    fun getOnboardingVersionFragments(version: IVersion): Set<String> =
        onboardingVersionFragments[version].orEmpty()
}
