// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here
// serves: it lets the app's code run and shows a grey box where the banner would be; no ad loads.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdSize private constructor() {
    companion object {
        @JvmField val FULL_BANNER = AdSize()
        @JvmField val LARGE_BANNER = AdSize()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(adRequest: AdRequest) {}

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
