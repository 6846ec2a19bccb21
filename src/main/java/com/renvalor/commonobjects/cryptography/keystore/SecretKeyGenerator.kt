/*
 * Returns a SecretKeyCrypto for an alias. It creates an AES key in the Android keystore the first
 * time the alias is missing and reads the stored key on later calls; every failure is logged and
 * becomes null.
 */
package com.renvalor.commonobjects.cryptography.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.renvalor.commonobjects.logger.Logger
import java.security.KeyStore
import javax.crypto.KeyGenerator

object SecretKeyGenerator {

    const val ANDROID_KEY_STORE = "AndroidKeyStore"

    /**
     * Generates a new cryptographic key if none exists, otherwise loads the existing one.
     */
    fun generateSecretKey(keyStore: KeyStore, keyAlias: String): SecretKeyCrypto? {
        try {
            if (!keyStore.containsAlias(keyAlias)) {
                // Generate a new key
                val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
                // The key allows only GCM without padding and requires randomized encryption, so
                // encrypt must let the cipher pick the IV.
                val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(true)
                    .build()
                generator.init(keyGenParameterSpec)
                return SecretKeyCrypto(generator.generateKey())
            } else {
                // No protection parameter is passed. A null entry falls through to null, and an
                // entry that is not a secret key throws on the cast and is caught below.
                keyStore.getEntry(keyAlias, null)?.let {
                    (it as KeyStore.SecretKeyEntry).let { secretKeyEntry ->
                        return SecretKeyCrypto(secretKeyEntry.secretKey)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.Log(e)
        }

        return null
    }
}
