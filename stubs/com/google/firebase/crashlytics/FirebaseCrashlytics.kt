// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// here serves: custom keys go to the log in the order they were put.
package com.google.firebase.crashlytics

import android.util.Log

class CustomKeysAndValues private constructor(internal val keys: Map<String, String>) {
    class Builder {
        private val keys = LinkedHashMap<String, String>()

        fun putString(key: String, value: String) = apply { keys[key] = value }

        fun build() = CustomKeysAndValues(keys)
    }
}

class FirebaseCrashlytics private constructor() {

    fun setCustomKeys(keysAndValues: CustomKeysAndValues) {
        Log.i(TAG, keysAndValues.keys.toString())
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
