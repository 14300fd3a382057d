/*
 * Loads a stored advertising identifier and a client id, creating both on first use. When the
 * preferences file has no identifier yet, it moves over a legacy value from an older preferences
 * file. Otherwise it gets a fresh id, falling back to a random UUID, and AES-encrypts it into
 * Base64 before saving it with a newly built client id. Every call then decrypts the stored
 * identifier. Any failure ends as an empty string, never as an exception.
 */
package ru.elsator

import android.content.Context
import android.util.Base64
import android.util.Log
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.pow
import kotlin.math.truncate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdIdentifierProvider {

    /**
     * Runs the first-use setup only when KEY_ID is absent, so later calls just read and decrypt.
     * The result always has non-null strings, which may be empty.
     */
    suspend fun loadAdIds(context: Context): AdvertisingInfo {
        val sharedPreferences = context.getSharedPreferences(AD_PREFS_FILE, Context.MODE_PRIVATE)

        if (!sharedPreferences.contains(KEY_ID)) {
            var advertisingGoogleId =
                context.getSharedPreferences("ads_advertising_id", Context.MODE_PRIVATE)
                    .let { preferences ->
                        if (preferences.contains("ads_advertising_id")) {
                            // The legacy file is deleted right after reading, so the migration
                            // happens only once. The migrated value is saved as is and decrypted
                            // later like any stored value.
                            val advertisingId = preferences.getString("ads_advertising_id", null)
                            context.deleteSharedPreferences("ads_advertising_id")

                            advertisingId
                        } else {
                            null
                        }
                    }
            if (advertisingGoogleId == null) {
                // The fetch runs on the IO dispatcher because it may block. A null result falls
                // back to a random UUID string.
                val value = withContext(Dispatchers.IO) {
                    AdvertisingIdFetcher(context).fetch()
                } ?: UUID.randomUUID().toString()
                // Идентификатор сохраняется зашифрованным AES и закодированным в Base64
                advertisingGoogleId = try {
                    val secretKey = SecretKeySpec(
                        "AES_KEY_PLACEHOLDER_0123456789AB".toByteArray(Charsets.UTF_8),
                        "AES"
                    )
                    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                    // Base64.DEFAULT inserts line breaks into long output. They are stripped so
                    // the stored value is a single line; decoding on the read path accepts it
                    // either way.
                    Base64.encodeToString(
                        cipher.doFinal(value.toByteArray(Charsets.UTF_8)),
                        Base64.DEFAULT
                    )?.replace("\n", "")
                } catch (e: Exception) {
                    // Encryption failure logs and stores an empty string, so KEY_ID still gets
                    // written and setup does not run again.
                    Logger.log(Log.DEBUG, "AdsSdk", "Error when encrypt message with error $e")
                    null
                } ?: ""
            }

            // Joins two decimal strings: a random number, then the current Unix time in seconds.
            // For example, 42 and 1234 give "421234".
            val mClientId = "${
                truncate(10.0.pow(10) * Math.random()).toLong()
            }${
                System.currentTimeMillis() / 1000
            }"

            // apply() updates the in-memory preferences at once and writes to disk later. That is
            // why the read just below already sees these values.
            with(sharedPreferences.edit()) {
                putString(KEY_ID, advertisingGoogleId)
                putString(KEY_MCLIENT_ID, mClientId)
                apply()
            }
        }

        // Reverses the write path: Base64-decode, then AES/ECB/PKCS5Padding decrypt with the same
        // key. A missing value or any decryption error yields "".
        val advertisingId = sharedPreferences.getString(KEY_ID, null)?.let { encrypted ->
            try {
                val secretKey = SecretKeySpec(
                    "AES_KEY_PLACEHOLDER_0123456789AB".toByteArray(Charsets.UTF_8),
                    "AES"
                )
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey)
                String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), Charsets.UTF_8)
            } catch (e: Exception) {
                Logger.log(Log.DEBUG, "AdsSdk", "Error when encrypt message with error $e")
                null
            } ?: ""
        } ?: ""
        val mclientId = sharedPreferences.getString(KEY_MCLIENT_ID, null) ?: ""

        return AdvertisingInfo(advertisingId, mclientId)
    }

    companion object {
        private const val KEY_ID = "advertising_id"

        private const val KEY_MCLIENT_ID = "mclient_id"

        private const val AD_PREFS_FILE = "buzz_ads_prefs"
    }
}
