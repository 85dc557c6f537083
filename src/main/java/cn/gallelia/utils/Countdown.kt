/*
 * Shows a days, hours, minutes and seconds countdown to a target date in an inflated widget,
 * ticking once a second on a Handler. The current time is read once, at construction. targetDate
 * sets the target, bindCountDownView starts ticking from the difference, and release stops the
 * ticking and drops the view. Each tick lowers a local millisecond counter instead of rereading
 * the clock.
 */
package cn.gallelia.utils

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.util.Calendar

class Countdown() {
    private val calendarOfToday = Calendar.getInstance();
    private val calendarOfTarget = Calendar.getInstance()
    /**
     * Kept as an Int; one day is 86,400,000 ms, which fits within Int range.
     */
    private val timeMillisOfDay = 24 * 3600 * 1000
    private val timeMillisOfHour = 3600 * 1000
    private val timeMillisOfMinute = 60 * 1000
    private val layoutId = R.layout.widget_countdown;
    private val handler: Handler;
    private var rootView: View? = null;
    private var countDownRunnable: Runnable? = null

    init {
        handler = Handler()
        calendarOfToday.timeInMillis = System.currentTimeMillis()
    }

    constructor(context: Context) : this() {
        rootView = LayoutInflater.from(context).inflate(layoutId, null)
    }

    private fun wrapNumber(number: Int): String {
        return if (number < 10) "0$number" else number.toString()

    }

    fun bindCountDownView() {
        // The difference is computed once here, so targetDate must be called before this.
        var diff = getDiffInMillis()
        val dayView = rootView?.findViewById<TextView>(R.id.day)
        val hourView = rootView?.findViewById<TextView>(R.id.hour)
        val minuteView = rootView?.findViewById<TextView>(R.id.minute)
        val secondView = rootView?.findViewById<TextView>(R.id.second)
        countDownRunnable = object : Runnable {
            override fun run() {
                val remains = getRemains(diff)
                dayView?.text = wrapNumber(remains[0])
                hourView?.text = wrapNumber(remains[1])
                minuteView?.text = wrapNumber(remains[2])
                secondView?.text = wrapNumber(remains[3])
                // Reposts itself every second; once diff reaches zero or below, every field shows
                // 00, but the ticking continues until release().
                handler.postDelayed(countDownRunnable!!, 1000)
                diff -= 1000
            }
        }
        handler.post(countDownRunnable!!)
    }

    fun getDiffInMillis() = calendarOfTarget.timeInMillis - calendarOfToday.timeInMillis

    fun getRemains(): List<Int> {
        return getRemains(calendarOfTarget.timeInMillis - calendarOfToday.timeInMillis);
    }

    fun getView(): View? {
        return rootView
    }

    /**
     * Example: 90,061,000 ms gives 1 day, leaving 3,661,000; that gives 1 hour, leaving 61,000;
     * that gives 1 minute, leaving 1,000; that gives 1 second. Milliseconds below a second are
     * dropped, and a zero or negative difference gives all zeros.
     */
    fun getRemains(diffBetween: Long): List<Int> {
        var day = 0
        var hour = 0
        var minute = 0
        var second = 0
        if (diffBetween > 0) {
            day = (diffBetween / timeMillisOfDay).toInt()
            var field = diffBetween % timeMillisOfDay;
            if (field > 0) {
                hour = (field / timeMillisOfHour).toInt();
                field %= timeMillisOfHour;
                if (field > 0) {
                    minute = (field / timeMillisOfMinute).toInt();
                    field %=  timeMillisOfMinute;
                    second = if (field > 0) {
                        (field / 1000).toInt();
                    } else {
                        0;
                    }
                }
            }
        }
        return listOf(day, hour, minute, second);
    }

    fun release() {
        if (countDownRunnable != null) {
            handler.removeCallbacks(countDownRunnable!!)
        }
        rootView = null;
    }

    fun targetDate(year: Int, month: Int, day: Int): Countdown {
        // Month follows Calendar, so it is zero-based; the time is set to midnight, while
        // milliseconds keep the value taken from getInstance.
        calendarOfTarget.set(year, month, day, 0, 0, 0)
        return this
    }

    fun targetDate(
        year: Int,
        month: Int,
        day: Int,
        hourOfDay: Int,
        minute: Int,
        second: Int
    ): Countdown {
        calendarOfTarget.set(year, month, day, hourOfDay, minute, second)
        return this
    }
}
