package com.renvalor.hruilib.hrbase.helpers

import android.content.Context
import android.hardware.biometrics.BiometricManager
import com.renvalor.zobjects.app.BiometricSettings

class BiometricFeatureHelper private constructor() {

    /**
     * True when the device can authenticate with strong biometrics and the current user has
     * turned biometric login on.
     */
    fun shouldLoginAskForBiometricAuthentication(context: Context): Boolean {
        val biometricManager = context.getSystemService(BiometricManager::class.java)
        return biometricManager?.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS &&
                BiometricSettings.isBiometricAuthEnabledByUser
    }

    companion object {
        private val instance = BiometricFeatureHelper()

        fun getInstance() = instance
    }
}
