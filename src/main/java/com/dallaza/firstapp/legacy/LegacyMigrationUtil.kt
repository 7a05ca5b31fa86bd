/*
 * Reads settings left by an earlier install of the app and labels that install as one of three
 * Platform values, all during construction. The init block checks for a serialized clientconfig
 * file. If it exists, the block reads the TOS and home-screen-delivery flags from it and a day
 * count from the default preferences, then renames the file. It then branches on whether
 * pistachioPrefs holds any entries: PISTACHIO reads the Cognito cache database and the cookie
 * database, while TOBAGO reads only the cookie database. Without clientconfig nothing is read and
 * the platform is NEPTUNE. Private per-source fields are set only in init, and the public
 * functions merge them.
 */
package com.dallaza.firstapp.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.dallaza.client.mp5.lib.model.ClientConfigData
import app.support.AppLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.util.Hashtable

class LegacyMigrationUtil(context: Context) {
    /**
     * Starts true, so a missing source leaves delivery on; only an explicit Boolean false in
     * clientconfig clears it.
     */
    private var clientConfigFsdDelivery = true

    /**
     * Stays true unless the Cognito cache records opt-in and its first_screen_delivery value is
     * the string "false".
     */
    private var awsCognitoCacheFsdDelivery = true

    /**
     * -1 means no count was found; because dayCount() takes the larger value, a missing source
     * never wins over a real count of zero or more.
     */
    private var devicePrefsDayCount = -1L
    private var awsCognitoCacheDayCount = -1L

    private var clientConfigTosAccepted = false
    private var awsCognitoCacheTosAccepted = false
    /**
     * Set only when the blacklist string is exactly "1,2,3,4"; a different order or a subset
     * leaves it false.
     */
    private var awsCognitoCacheFullBlacklist = false

    private var awsCognitoCacheDeviceId: String? = null
    /**
     * Device id from the cookie.db "d_id" row; deviceId() uses it only when the Cognito cache gave
     * none.
     */
    private var cookieDbDeviceId: String? = null

    /**
     * Set only in the TOBAGO branch, when clientconfig stored the TOS value as the string "false";
     * a missing value leaves it false.
     */
    private var clientConfigTosNo = false

    /**
     * Assigned exactly once in each branch of init, which the compiler requires for this val.
     */
    val platform: Platform

    /**
     * Returns the larger count: prefs 5 and cache -1 gives 5, and -1 from both means neither
     * source had one.
     */
    fun dayCount(): Long {
        return if (devicePrefsDayCount > awsCognitoCacheDayCount) devicePrefsDayCount else awsCognitoCacheDayCount
    }

    /**
     * The Cognito cache id takes priority over the cookie id.
     */
    fun deviceId(): String? = awsCognitoCacheDeviceId ?: cookieDbDeviceId

    /**
     * Delivery stays on unless any one source turns it off: clientconfig false, Cognito false, a
     * full blacklist, or an explicit TOS "false" in a Tobago migration.
     */
    fun fsdDelivery(): Boolean =
        clientConfigFsdDelivery && awsCognitoCacheFsdDelivery && !awsCognitoCacheFullBlacklist && !clientConfigTosNo

    /**
     * Acceptance in either source is enough.
     */
    fun tosAccepted(): Boolean = clientConfigTosAccepted || awsCognitoCacheTosAccepted

    init {
        AppLog.logDebug("Legacy Migration initialization started.")
        val clientConfigFile = File(context.filesDir, CLIENT_CONFIG_FILE_NAME)
        if (clientConfigFile.exists()) {
            // Null when deserialization fails, in which case every value read from clientConfig
            // below is null as well.
            val clientConfig = getSerializedObject<Hashtable<String?, Any?>?>(context, CLIENT_CONFIG_FILE_NAME)
            val pistachioPreferences = context.getSharedPreferences(PISTACHIO_PREFS_FILE_NAME, Context.MODE_PRIVATE)
            val devicePreferences =
                context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            // Both casts are nullable, so a missing AppSettingsConfig entry or a missing
            // userOptedIn key gives null.
            val tosStatusString = (
                (clientConfig?.get(CLIENT_CONFIG_APP_SETTINGS_CONFIG_KEY) as ClientConfigData?)
                    ?.data?.get(CLIENT_CONFIG_TOS_KEY
                    ) as String?
            )
            AppLog.logDebug("TOS status in clientconfig file: $tosStatusString")
            // Only the exact string "true" counts; null or any other text leaves it false.
            clientConfigTosAccepted = tosStatusString == "true"
            val bannerConfigData = clientConfig?.get(CLIENT_CONFIG_BANNER_CONFIG_KEY) as ClientConfigData?
            val result = bannerConfigData?.data?.get(CLIENT_CONFIG_HOME_SCREEN_DELIVERY_KEY) as Boolean?
            clientConfigFsdDelivery = result != false
            AppLog.logDebug(
                "Home Screen Delivery status in clientconfig file: " + result + ", clientConfigFsdDelivery = " +
                    clientConfigFsdDelivery + ".",
            )
            // Passing the current -1 as the default keeps the not-found marker when the key is
            // absent.
            devicePrefsDayCount = devicePreferences.getLong(DEVICE_PREFS_DEVICE_UDCC_KEY, devicePrefsDayCount)
            if (devicePrefsDayCount >= 0) {
                AppLog.logDebug("Found day count in device preferences file: $devicePrefsDayCount")
            }
            // Once the file is renamed, a later construction no longer finds clientconfig and
            // takes the NEPTUNE branch.
            clientConfigFile.renameTo(File(context.filesDir, LEGACY_CLIENT_CONFIG_FILE_NAME))

            val pistachioPreferencesMap = pistachioPreferences.all
            // Only the emptiness of pistachioPrefs is checked; it separates a Pistachio install
            // from a Tobago one, and its values are not read.
            if (pistachioPreferencesMap.isNotEmpty()) {
                AppLog.logDebug("PistachioPrefs shared preferences file found and not empty. Migration from Pistachio.")
                val cognitoCacheDbFile = context.getDatabasePath(AWS_COGNITO_CACHE_FILE_NAME)
                if (cognitoCacheDbFile.exists()) {
                    // Opened read-only; use closes the database after all the values have been
                    // read.
                    SQLiteDatabase.openDatabase(cognitoCacheDbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                        .use { cognitoCacheReader ->
                            val tosStatusFromCacheString =
                                getCognitoCacheValue(cognitoCacheReader, AWS_APP_PREFS_KEY, AWS_TOS_KEY)
                            awsCognitoCacheTosAccepted = tosStatusFromCacheString == "true"
                            AppLog.logDebug(
                                "Cognito dataset cache contains opt-in.  opted_in = " + tosStatusFromCacheString +
                                    ", awsCognitoCacheFsdDisabled = " + awsCognitoCacheTosAccepted + ".",
                            )
                            // The fsd and blacklist values are read only after an opt-in;
                            // otherwise they keep their defaults of true and false.
                            if (awsCognitoCacheTosAccepted) {
                                val fsdDeliveryFromCacheString =
                                    getCognitoCacheValue(cognitoCacheReader, AWS_APP_PREFS_KEY, AWS_FSD_DELIVERY_KEY)
                                awsCognitoCacheFsdDelivery = fsdDeliveryFromCacheString != "false"
                                AppLog.logDebug(
                                    "Cognito dataset fsd delivery = " + fsdDeliveryFromCacheString +
                                        ", awsCognitoCacheFsdDelivery = " + awsCognitoCacheFsdDelivery + ".",
                                )
                                val blacklistString = getCognitoCacheValue(
                                    cognitoCacheReader,
                                    AWS_APP_PREFS_KEY,
                                    AWS_BLACKLIST_KEY,
                                )
                                awsCognitoCacheFullBlacklist = (blacklistString == "1,2,3,4")
                                AppLog.logDebug(
                                    "Cognito dataset content blacklist = " + blacklistString +
                                        ", awsCognitoCacheFullBlacklist = " + awsCognitoCacheFullBlacklist + ".",
                                )
                            }
                            val dcc = getCognitoCacheValue(
                                cognitoCacheReader,
                                AWS_APP_PREFS_KEY,
                                AWS_DEVICE_UDCC_KEY,
                            )
                            // A missing row gives null, which leaves the count at -1.
                            val dayCountFromAwsCognitoCache = dcc?.toLong()
                            // Since the field starts at -1, any stored value of zero or more
                            // replaces it; for example, "12" gives 12.
                            if (dayCountFromAwsCognitoCache != null && dayCountFromAwsCognitoCache > awsCognitoCacheDayCount) {
                                awsCognitoCacheDayCount = dayCountFromAwsCognitoCache
                            }
                            AppLog.logDebug(
                                "Cognito dataset cache contains unique day connect count.  uniqueDayConnectCount = " +
                                    dayCountFromAwsCognitoCache + ", awsCognitoCacheDayCount = " +
                                    awsCognitoCacheDayCount + ".",
                            )
                            awsCognitoCacheDeviceId =
                                getCognitoCacheValue(cognitoCacheReader, AWS_APP_PREFS_KEY, AWS_DEVICE_ID_KEY)
                            AppLog.logDebug(
                                "Cognito dataset cache contains the legacy Device ID.  device_id = $awsCognitoCacheDeviceId.",
                            )
                        }
                }
                // The cookie database is read in both the Pistachio and the Tobago branch.
                val cookieDbFile = context.getDatabasePath(COOKIE_DB_FILE_NAME)
                if (cookieDbFile.exists()) {
                    SQLiteDatabase.openDatabase(cookieDbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                        .use { cookieDbReader ->
                            cookieDbDeviceId = getCookieValue(cookieDbReader, COOKIE_DB_MPID_KEY)
                            AppLog.logDebug("Cookie DB contains the legacy Device ID. d_id = $cookieDbDeviceId.")
                        }
                }
                platform = Platform.PISTACHIO
            } else {
                AppLog.logDebug(
                    "PistachioPrefs shared preferences file not found or empty and clientconfig file found." +
                        "  Migration from Tobago.",
                )
                // Only the exact string "false" counts as an explicit refusal; this branch never
                // opens the Cognito cache, so those fields keep their defaults.
                clientConfigTosNo = (tosStatusString == "false")
                AppLog.logDebug("Client Config TOS Setting: $tosStatusString, TosNo = $clientConfigTosNo.")
                val cookieDbFile = context.getDatabasePath(COOKIE_DB_FILE_NAME)
                if (cookieDbFile.exists()) {
                    SQLiteDatabase.openDatabase(cookieDbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                        .use { cookieDbReader ->
                            cookieDbDeviceId = getCookieValue(cookieDbReader, COOKIE_DB_MPID_KEY)
                            AppLog.logDebug("Cookie DB contains the legacy Device ID. d_id = $cookieDbDeviceId.")
                        }
                }
                platform = Platform.TOBAGO
            }
        } else {
            AppLog.logDebug("clientconfig not found. Neptune -> Neptune upgrade.")
            // Every migration field keeps its default here: dayCount() is -1, deviceId() is null,
            // fsdDelivery() is true and tosAccepted() is false.
            platform = Platform.NEPTUNE
        }
        AppLog.logDebug("Legacy Migration initialization completed.")
    }

    companion object {
        private const val CLIENT_CONFIG_FILE_NAME = "clientconfig"
        private const val LEGACY_CLIENT_CONFIG_FILE_NAME = "clientconfig.legacy"
        private const val CLIENT_CONFIG_APP_SETTINGS_CONFIG_KEY = "AppSettingsConfig"
        private const val CLIENT_CONFIG_TOS_KEY = "userOptedIn"
        private const val CLIENT_CONFIG_BANNER_CONFIG_KEY = "BannerConfig"
        private const val CLIENT_CONFIG_HOME_SCREEN_DELIVERY_KEY = "homeScreenDelivery"

        private const val PISTACHIO_PREFS_FILE_NAME = "pistachioPrefs"

        private const val AWS_COGNITO_CACHE_FILE_NAME = "cognito_dataset_cache.db"
        private const val AWS_COGNITO_CACHE_TABLE_NAME = "records"
        private val AWS_COGNITO_CACHE_QUERY_PROJECTION = arrayOf("value")
        private const val AWS_COGNITO_CACHE_QUERY_SELECTION = "dataset_name = ? AND key = ?"
        private const val AWS_APP_PREFS_KEY = "app-prefs"
        private const val AWS_TOS_KEY = "opted_in"
        private const val AWS_FSD_DELIVERY_KEY = "first_screen_delivery"
        private const val AWS_DEVICE_UDCC_KEY = "unique_day_connect_count"
        private const val AWS_DEVICE_ID_KEY = "device_id"
        private const val AWS_BLACKLIST_KEY = "category_blacklist"

        private const val DEVICE_PREFS_DEVICE_UDCC_KEY = "KEY_DEVICE_UDCC"

        private const val COOKIE_DB_FILE_NAME = "cookie.db"
        private const val COOKIE_DB_TABLE_NAME = "cookie"
        private val COOKIE_DB_QUERY_PROJECTION = arrayOf("value")
        private const val COOKIE_DB_QUERY_SELECTION = "name = ?"
        private const val COOKIE_DB_MPID_KEY = "d_id"

        /**
         * Looks up the row of the records table that matches both the dataset name and the key,
         * and returns the value column of the first match, or null when there is none. use closes
         * the cursor on both returns.
         */
        private fun getCognitoCacheValue(database: SQLiteDatabase, datasetName: String, key: String): String? {
            database.query(
                AWS_COGNITO_CACHE_TABLE_NAME,
                AWS_COGNITO_CACHE_QUERY_PROJECTION,
                AWS_COGNITO_CACHE_QUERY_SELECTION,
                arrayOf(datasetName, key),
                null,
                null,
                null,
            ).use { cursor ->
                if (!cursor.moveToFirst()) {
                    AppLog.logDebug("No $key in Cognito dataset cache DB.")
                    return null
                }
                return cursor.getString(0)
            }
        }

        /**
         * Follows the same pattern as getCognitoCacheValue, matching the cookie table by name and
         * returning the first value or null.
         */
        private fun getCookieValue(database: SQLiteDatabase, name: String): String? {
            database.query(
                COOKIE_DB_TABLE_NAME,
                COOKIE_DB_QUERY_PROJECTION,
                COOKIE_DB_QUERY_SELECTION,
                arrayOf(name),
                null,
                null,
                null,
            ).use { cursor ->
                if (!cursor.moveToFirst()) {
                    AppLog.logDebug("No $name in Cookie DB.")
                    return null
                }
                return cursor.getString(0)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> getSerializedObject(context: Context, fileName: String): T? {
            try {
                ObjectInputStream(FileInputStream(File(context.filesDir, fileName))).use { inputStream ->
                    val result = inputStream.readObject()
                    return result as T
                }
            } catch (e: ClassNotFoundException) {
                // Each caught failure is logged and falls through to return null; exceptions of
                // any other type propagate to the constructor.
                AppLog.logError("Unanticipated class encountered attempting to deserialize $fileName file.", e)
            } catch (e: FileNotFoundException) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught
                // before the IOException clause to get its own message.
                AppLog.logDebug("Missing $fileName file.  Possibly not a migrated device.")
            } catch (e: IOException) {
                AppLog.logError("IO Error attempting to access $fileName file: ", e)
            }

            return null
        }
    }
}
