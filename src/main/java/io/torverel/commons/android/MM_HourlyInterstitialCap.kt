/*
 * Limits how many interstitials may be shown per rolling hour. It keeps the display timestamps in
 * SharedPreferences as a set of strings. onInterstitialDisplayed records a display and keeps at
 * most hourlyCap entries. canDisplayInterstitial counts the stored entries that fall inside the
 * last hour. One app-wide instance comes from getInstance, and setUp should be called first,
 * because otherwise the cap stays unlimited.
 */
package io.torverel.commons.android

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

class MM_HourlyInterstitialCap private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The cap is not persisted, so each new instance starts unlimited until setUp runs; a cap of 0
     * or less makes canDisplayInterstitial always return false.
     */
    private var hourlyCap: Int = Int.MAX_VALUE

    /**
     * Values are stored as a string set, so two displays in the same millisecond collapse into one
     * entry, and non-numeric strings are dropped when read back.
     */
    private var lastInterstitialTimestamps: List<Long>?
        get() = prefs
            .getStringSet(LAST_INTERSTITIALS_TIMESTAMP, setOf())
            ?.mapNotNull(String::toLongOrNull)
        set(value) {
            prefs.edit()
                .putStringSet(LAST_INTERSTITIALS_TIMESTAMP, value?.map(Long::toString)?.toSet() ?: setOf())
                .apply()
        }

    fun setUp(hourlyCap: Int) {
        this.hourlyCap = hourlyCap
    }

    @JvmOverloads
    fun onInterstitialDisplayed(now: Long = System.currentTimeMillis()) {
        val list = lastInterstitialTimestamps?.toMutableList() ?: ArrayList()
        // With a cap of 3 and stored values {100, 200, 300}, adding 400 removes 100 and leaves
        // {200, 300, 400}.
        if (list.size >= hourlyCap) {
            // The stored set has no order, so the oldest is the smallest timestamp.
            list.minOrNull()?.let { list.remove(it) }
        }
        list.add(now)
        lastInterstitialTimestamps = list
    }

    @JvmOverloads
    fun canDisplayInterstitial(now: Long = System.currentTimeMillis()): Boolean {
        val list = lastInterstitialTimestamps?.toMutableList() ?: ArrayList()
        // While fewer than hourlyCap displays are stored, display is allowed no matter how recent
        // they are.
        if (list.size < hourlyCap) return true

        var last1HourCount = 0
        for (timestamp in list) {
            if (isLastHour(timestamp, now)) last1HourCount += 1
        }
        // With a cap of 2, now = 4,000,000 and stored values {500,000, 3,700,000}, both diffs are
        // under 3,600,000, so the count is 2 and the method returns false.
        return last1HourCount < hourlyCap
    }

    private fun isLastHour(timestamp: Long, now: Long): Boolean {
        val diff = now - timestamp
        // A diff of exactly one hour counts as outside the window, and a future timestamp
        // (negative diff) counts as inside it.
        return diff < TimeUnit.HOURS.toMillis(1)
    }

    companion object {
        private const val PREFS_NAME = "hourlyInterstitialCap"
        private const val LAST_INTERSTITIALS_TIMESTAMP = "lastInterstitialsTimestamp"

        @Volatile
        private var INSTANCE: MM_HourlyInterstitialCap? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MM_HourlyInterstitialCap {
            if (INSTANCE == null) {
                // The application context keeps the singleton from holding on to an Activity, and
                // @Synchronized stops two threads from each creating an instance.
                INSTANCE = MM_HourlyInterstitialCap(context.applicationContext)
            }
            return INSTANCE!!
        }
    }
}
