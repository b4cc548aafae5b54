/*
 * Formats epoch milliseconds as date-and-time text in the device's locale and time zone.
 */
package common.util.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date text for titles. */
object DateHelper {
    /**
     * For example, 0 millis in UTC gives 1970-01-01 00:00:00. A new formatter per call means no
     * SimpleDateFormat is shared between threads.
     */
    fun millisToDateString(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
}
