// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves: each event goes to the log as its name and its parameters, sorted by key.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle) {
        Log.i(TAG, "$name ${params.keySet().sorted().associateWith { params.get(it) }}")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
        const val CONTENT = "content"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
