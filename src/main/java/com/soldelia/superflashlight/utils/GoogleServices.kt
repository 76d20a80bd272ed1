/*
 * Builds AdMob banner views and records Firebase Analytics events and Crashlytics custom keys
 * through static companion helpers. Building a banner first creates the single private instance,
 * whose init hashes the device's Android ID and stores either the test or the live banner unit id
 * in companion state. That id is set only after the instance exists, so banner helpers must go
 * through getSimpleBannerAd. The logging helpers leave out empty strings and non-positive ids.
 */
package com.soldelia.superflashlight.utils

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.soldelia.superflashlight.R
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

class GoogleServices private constructor(private val context: Context) {

    companion object {

        private lateinit var adIdBanner: String

        //Variable to store if this is a test device
        private var testDevice: Boolean = false

        @Volatile
        private var instance: GoogleServices? = null

        /**
         * The second null check inside the lock stops two racing threads from both constructing an
         * instance. The context from the first call is the one that is kept.
         */
        private fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance
                ?: GoogleServices(context).also { instance = it }
        }

        private fun getDeviceID(context: Context): String {
            val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return md5(androidId)
        }

        private fun md5(str: String): String {
            val md5 = MessageDigest.getInstance("MD5")
            // Signum 1 makes the digest a positive number. toString(16) drops leading zeros, so
            // padStart restores 32 hex digits: a digest starting 0x0A yields "A…" with 31
            // characters, which is padded to "0A…".
            return BigInteger(1, md5.digest(str.toByteArray()))
                .toString(16)
                .padStart(32, '0')
                .toUpperCase(Locale.ROOT)
        }

        /**
         * An event is logged even when every parameter is left out and the bundle is empty.
         */
        fun analyticsLogEvent(firebaseAnalytics: FirebaseAnalytics, eventTitle: String, id: Int, name: String, type: String, content: String) {
            val bundle = Bundle()
            if (id > 0) bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, id)
            if (name.isNotEmpty()) bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            if (type.isNotEmpty()) bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
            if (content.isNotEmpty()) bundle.putString(FirebaseAnalytics.Param.CONTENT, content)
            firebaseAnalytics.logEvent(eventTitle, bundle)
        }

        fun crashlyticsLogEvent(crashlytics: FirebaseCrashlytics, title: String, activity: String, content: String) {
            val keys = CustomKeysAndValues.Builder()
            if (title.isNotEmpty()) keys.putString(FirebaseAnalytics.Param.ITEM_NAME, title)
            if (activity.isNotEmpty()) keys.putString(FirebaseAnalytics.Param.CONTENT_TYPE, activity)
            if (content.isNotEmpty()) keys.putString(FirebaseAnalytics.Param.CONTENT, content)
            // Called even when no keys were added.
            crashlytics.setCustomKeys(keys.build())
        }

        fun getSmallBannerAd(currentContext: Context): AdView? {
            return getSimpleBannerAd(currentContext, AdSize.FULL_BANNER)
        }

        fun getLargeBannerAd(currentContext: Context): AdView? {
            return getSimpleBannerAd(currentContext, AdSize.LARGE_BANNER)
        }

        private fun getSimpleBannerAd(currentContext: Context, adSize: AdSize): AdView? {
            // Called only to run init, which sets adIdBanner. Without it the lateinit read throws,
            // and the catch turns that into null.
            getInstance(currentContext)
            return try {
                val adView = AdView(currentContext)
                adView.adSize = adSize
                adView.adUnitId = adIdBanner
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                adView
            } catch (e: Exception) {
                null
            }
        }
    }

    init {
        val testDevices = context.resources.getStringArray(R.array.ads_test_devices)
        // The hashed ID must exactly match an entry in the resource array.
        if (testDevices.contains(getDeviceID(context))){
            testDevice = true
            adIdBanner = context.getString(R.string.admob_banner_test)
        } else {
            testDevice = false
            adIdBanner = context.getString(R.string.admob_banner)
        }
    }
}
