package com.renvalor.zobjects.app

/**
 * Helps to manage biometric settings
 */
object BiometricSettings {
    /** Pref file key to know if the migration has been performed or not */
    private const val BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY = "isBiometricAuthMigrated"

    /** Pref file key to know if biometric authentication is enabled or not by the user */
    private const val BIOMETRIC_ENABLED_BY_USER_KEY = "isBiometricAuthEnabled"

    /** This setting is used to enable or disable biometric authentication for an account only */
    var isBiometricAuthEnabledByUser: Boolean
        get() {
            // Runs on every read but only acts once; the per-user value is always read after it.
            migrateBiometricEnabledToFirstUser()
            return ZPrefsContext.get().getUserValue(BIOMETRIC_ENABLED_BY_USER_KEY, false)
        }
        set(value) {
            ZPrefsContext.get().setUserValue(BIOMETRIC_ENABLED_BY_USER_KEY, value)
        }

    private fun migrateBiometricEnabledToFirstUser() {
        val localPreferences = ZPrefsContext.get().localPreferences
        val isMigrated = localPreferences.getBoolean(BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY, false)
        // The old global value goes to whichever user is current at the first read.
        if (!isMigrated) {
            // Try to migrate previous value to the first available user to align old behavior/setting to the new one
            ZPrefsContext.get().setUserValue(BIOMETRIC_ENABLED_BY_USER_KEY, ZPrefsContext.get().isBiometricAuthEnabled)
            // The flag is saved before the global value is cleared, so an interrupted run copies
            // the same, still intact value again.
            ZPrefsContext.get().localPreferences.edit().putBoolean(BIOMETRIC_ENABLED_BY_USER_MIGRATED_KEY, true).apply()
            ZPrefsContext.get().setBiometricAuthEnabled(false)
        }
    }
}
