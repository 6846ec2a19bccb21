/*
 * Wraps a secret key to turn UTF-8 strings into Base64 text and back with AES/GCM. encrypt lets
 * the cipher choose the IV and stores it in front of the ciphertext, and decrypt splits that
 * prefix off again to rebuild the GCM parameters with tagLength. Both directions build their
 * cipher through keyStoreWorkaroundInit, catch every exception and return null on failure. The
 * WithFallback variants turn that null into a string the caller supplies. algorithm and tagLength
 * are mutable and read on each call, so changing them affects later calls on the same instance.
 */
package com.renvalor.commonobjects.cryptography.keystore

import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import com.renvalor.commonobjects.logger.Logger
import java.security.ProviderException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class SecretKeyCrypto(val secretKey: SecretKey?) {
    var algorithm: String = KeyProperties.KEY_ALGORITHM_AES + "/" +
            KeyProperties.BLOCK_MODE_GCM + "/" +
            KeyProperties.ENCRYPTION_PADDING_NONE

    /**
     * GCM tag length in bits, used when decrypting. It must match the tag produced at encryption.
     */
    var tagLength = 128

    companion object {
        private const val TAG = "SecretKeyCrypto"

        /**
         * Sets algorithm and tagLength to the same values the property initializers already give.
         */
        fun getDefault(secretKey: SecretKey?): SecretKeyCrypto {
            val secretKeyCrypto = SecretKeyCrypto(secretKey)
            secretKeyCrypto.algorithm = KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_GCM + "/" +
                    KeyProperties.ENCRYPTION_PADDING_NONE
            secretKeyCrypto.tagLength = 128
            return secretKeyCrypto
        }
    }

    /**
     * Encrypts a string.
     *
     * @param token: String to encrypt.
     * @param fallback: Encrypted or clear default token to return.
     */
    fun encryptWithFallback(token: String?, fallback: String = ""): String {
        // A null from encrypt covers null or empty input as well as any failure.
        return encrypt(token) ?: fallback
    }

    /**
     * Encrypts a string.
     *
     * @param token: String to encrypt.
     */
    fun encrypt(token: String?): String? {
        try {
            // Null or empty input skips the cipher entirely and yields null.
            if (!token.isNullOrEmpty()) {
                val cipher =
                    keyStoreWorkaroundInit {
                        val initCipher = Cipher.getInstance(algorithm)
                        // No IV is passed here, so the cipher picks one, which is read back after
                        // doFinal.
                        initCipher.init(Cipher.ENCRYPT_MODE, secretKey)
                        initCipher
                    }

                cipher?.let {
                    it.doFinal(token.toByteArray(Charsets.UTF_8))?.let { cipherText ->
                        val iv = cipher.iv
                        // The layout is the IV followed by the ciphertext, which ends with the GCM
                        // tag; for "abc" with a 12-byte IV and a 128-bit tag that is 12 + 3 + 16 =
                        // 31 bytes.
                        val combined = ByteArray(iv.size + cipherText.size)
                        System.arraycopy(iv, 0, combined, 0, iv.size)
                        System.arraycopy(cipherText, 0, combined, iv.size, cipherText.size)
                        return Base64.encodeToString(combined, Base64.DEFAULT)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage, e)
        }
        return null
    }

    /**
     * Decrypts a string.
     *
     * @param encryptedToken: String to decrypt.
     * @param fallback: Encrypted or clear default token to return.
     */
    fun decryptWithFallback(encryptedToken: String?, fallback: String = ""): String {
        return decrypt(encryptedToken) ?: fallback
    }

    /**
     * Decrypts a string.
     *
     * @param encryptedToken: String to decrypt.
     */
    fun decrypt(encryptedToken: String?): String? {
        try {
            if (!encryptedToken.isNullOrEmpty()) {
                val combined = Base64.decode(encryptedToken, Base64.DEFAULT)
                // Assumes the first 12 bytes are the IV that encrypt stored; input shorter than 12
                // bytes gives a negative array size, which the catch below turns into null.
                val iv = ByteArray(12)
                val cipherText = ByteArray(combined.size - iv.size)
                System.arraycopy(combined, 0, iv, 0, iv.size)
                System.arraycopy(combined, iv.size, cipherText, 0, cipherText.size)

                // Altered bytes or a mismatched tag length make doFinal throw, which also ends as
                // null.
                val spec = GCMParameterSpec(tagLength, iv)
                val cipher = keyStoreWorkaroundInit {
                    val initCipher = Cipher.getInstance(algorithm)
                    initCipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
                    initCipher
                }
                cipher?.let {
                    cipher.doFinal(cipherText)?.let { clearBytes ->
                        return String(clearBytes, Charsets.UTF_8)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage, e)
        }
        return null
    }

    /**
     * Retries the cipher initialization when the keystore throws a ProviderException.
     */
    @Throws(InterruptedException::class)
    private fun keyStoreWorkaroundInit(
        initCipher: () -> Cipher,
    ): Cipher? {
        var cipher: Cipher? = null
        var triesCount = 0
        // Allows up to four attempts, 50 ms apart; only ProviderException is retried, and any
        // other exception leaves this method for the caller's catch.
        while (triesCount <= 3) {
            try {
                cipher = initCipher()
                break
            } catch (e: ProviderException) {
                Logger.LogError(
                    "KeyStore",
                    "Applying KeyStoreConnectException bug workaround. Counter: $triesCount, Exception: ${e.message}"
                )

                cipher = null
                Thread.sleep(50)
                triesCount++
            }
        }

        // Null here means all four attempts threw ProviderException.
        return cipher
    }

}
