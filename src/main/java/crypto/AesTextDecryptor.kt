package crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES text cipher used by the encrypt and decrypt tabs. Text is encrypted with AES/GCM under the
 * given key and a fresh random 12-byte IV; the result is the IV followed by the cipher text and
 * its 16-byte tag, as one line of Base64, so it survives copy and share.
 *
 * decryptText is the exact inverse. A wrong key, a changed character or text that is not such a
 * Base64 string throws (the tag check fails), and the callers catch that.
 */
class AesTextDecryptor(private val secretKey: SecretKey?) {

    fun encrypt(plainText: String): String {
        val iv = ByteArray(IV_LENGTH)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, requireKey(), GCMParameterSpec(TAG_BITS, iv))
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    fun decryptText(cipherText: String): String {
        val data = Base64.decode(cipherText.trim(), Base64.DEFAULT)
        require(data.size > IV_LENGTH) { "Cipher text is too short" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE, requireKey(),
            GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH)
        )
        val plain = cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH)
        return String(plain, Charsets.UTF_8)
    }

    private fun requireKey(): SecretKey =
        secretKey ?: throw IllegalStateException("No secret key")

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_LENGTH = 12
        const val TAG_BITS = 128
    }
}
