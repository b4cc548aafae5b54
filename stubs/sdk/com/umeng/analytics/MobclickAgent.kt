// Stand-in for the Umeng analytics SDK: events are only written to the log, nothing is sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
        Log.d("MobclickAgent", "event $eventId")
    }
}
