/*
 * Only task 39321 is handled, and all state lives in the companion. pendingEnable holds the on/off
 * choice while a permission dialog is open, one worker thread does every calendar write, and a
 * main-thread handler posts the result events. The caller must pass the permission result for
 * request code 39321 to onPermissionsResult, which continues with pendingEnable. Each write
 * deletes every event titled REMIND_TITLE. When enabling, it then adds a fresh daily event with an
 * alert, in the first calendar found or in a newly created local one.
 */
package com.garrilix.walk.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garrilix.common.event.CalendarRemindSubsidyEvent
import com.garrilix.common.event.SignCalendarRemindEvent
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.Executors

/**
 * 任务分发。任务 39321：在系统日历里加上（或去掉）每天的签到提醒，没有日历权限时先申请，
 * 日历在后台线程里写，完成后发 [SignCalendarRemindEvent]，加上了提醒时再发 [CalendarRemindSubsidyEvent]。
 */
class TaskDispatcher {

    fun dispatch(taskId: Int, activity: Activity, fragment: Fragment?, enable: Boolean) {
        // Any other task id is ignored.
        if (taskId != TASK_SIGN_REMIND) return
        if (!hasCalendarPermission(activity)) {
            // Kept in the companion because onPermissionsResult gets no enable flag and must read
            // the choice from here.
            pendingEnable = enable
            if (fragment != null) {
                // Asking through the fragment sends the result to the fragment's callback instead
                // of the activity's.
                @Suppress("DEPRECATION")
                fragment.requestPermissions(CALENDAR_PERMISSIONS, TASK_SIGN_REMIND)
            } else {
                // The task id doubles as the permission request code.
                ActivityCompat.requestPermissions(activity, CALENDAR_PERMISSIONS, TASK_SIGN_REMIND)
            }
            return
        }
        // Uses the application context because the write finishes later on the worker thread.
        setReminder(activity.applicationContext, enable)
    }

    /** 日历里已有签到提醒 */
    fun isReminderOn(activity: Activity): Boolean {
        if (!hasCalendarPermission(activity)) return false
        return try {
            // Counts events whose title equals REMIND_TITLE. A null cursor or any exception reads
            // as off.
            activity.contentResolver.query(
                CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
                CalendarContract.Events.TITLE + " = ?", arrayOf(REMIND_TITLE), null
            )?.use { it.count > 0 } ?: false
        } catch (e: Exception) {
            false
        }
    }

    /** 签到提醒已设好 */
    fun isReady(activity: Activity): Boolean = isReminderOn(activity)

    companion object {
        const val TASK_SIGN_REMIND = 39321
        private const val REMIND_TITLE = "签到提醒"
        private val CALENDAR_PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // A single thread runs writes in order, so two quick toggles never mix one call's delete
        // with another's insert.
        private val worker = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())
        private var pendingEnable = true

        @JvmStatic
        val instance = TaskDispatcher()

        // Returns the same object as instance.
        @JvmStatic
        val checker: TaskDispatcher get() = instance

        @JvmStatic
        fun hasCalendarPermission(activity: Activity): Boolean = CALENDAR_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }

        /** 日历权限的申请结果（请求码 39321）：都允许时接着设置，否则发失败的事件 */
        @JvmStatic
        fun onPermissionsResult(activity: Activity?, fragment: Fragment?, grantResults: IntArray) {
            // A null activity or an empty grantResults, as when the dialog is dismissed, is
            // treated as a denial.
            if (activity != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                setReminder(activity.applicationContext, pendingEnable)
            } else {
                EventBus.getDefault().post(SignCalendarRemindEvent(false))
            }
        }

        private fun setReminder(context: Context, enable: Boolean) {
            worker.execute {
                val success = try {
                    val resolver = context.contentResolver
                    // Deleting first means enabling twice still leaves only one event.
                    resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + " = ?", arrayOf(REMIND_TITLE))
                    // Disabling succeeds once the delete has run, while enabling also needs
                    // addReminder to return true. Any exception counts as failure.
                    !enable || addReminder(context)
                } catch (e: Exception) {
                    false
                }
                // Events are posted from the main thread, so subscribers that run on the posting
                // thread can touch views.
                mainHandler.post {
                    EventBus.getDefault().post(SignCalendarRemindEvent(success))
                    if (success && enable) EventBus.getDefault().post(CalendarRemindSubsidyEvent())
                }
            }
        }

        /** 明天 9 点起每天一次的日程，提前 0 分钟提醒 */
        private fun addReminder(context: Context): Boolean {
            val resolver = context.contentResolver
            // Tomorrow at hour 9, minute 0, second 0, local time. For example, toggling at 22:30
            // on the 5th gives a first alert at 9:00 on the 6th.
            val start = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 9)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }.timeInMillis
            val event = ContentValues().apply {
                // A null calendar id makes addReminder itself return false, leaving the apply
                // block early.
                put(CalendarContract.Events.CALENDAR_ID, calendarId(context) ?: return false)
                put(CalendarContract.Events.TITLE, REMIND_TITLE)
                put(CalendarContract.Events.DESCRIPTION, "今天的签到现金还没领，快来签到吧")
                put(CalendarContract.Events.DTSTART, start)
                // Recurring events take a DURATION instead of an end time; PT10M means ten
                // minutes.
                put(CalendarContract.Events.DURATION, "PT10M")
                put(CalendarContract.Events.RRULE, "FREQ=DAILY")
                put(CalendarContract.Events.HAS_ALARM, 1)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            // The new event's id is the last path segment of the returned URI. No URI, or a
            // non-numeric segment, means failure.
            val eventId = resolver.insert(CalendarContract.Events.CONTENT_URI, event)?.lastPathSegment?.toLongOrNull() ?: return false
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, 0)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
        }

        /** 第一个日历账户；没有时建一个本地日历 */
        private fun calendarId(context: Context): Long? {
            val resolver = context.contentResolver
            // Any calendar qualifies, and the first row returned is used.
            resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
                if (it.moveToFirst()) return it.getLong(0)
            }
            // Inserting a calendar needs the sync-adapter flag plus the account name and type on
            // the URI. A local account type needs no real account.
            val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, context.packageName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
            val calendar = ContentValues().apply {
                put(CalendarContract.Calendars.ACCOUNT_NAME, context.packageName)
                put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                put(CalendarContract.Calendars.NAME, REMIND_TITLE)
                put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, REMIND_TITLE)
                put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
                put(CalendarContract.Calendars.OWNER_ACCOUNT, context.packageName)
                put(CalendarContract.Calendars.VISIBLE, 1)
                put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            }
            // Null when the insert fails, which makes addReminder return false.
            return resolver.insert(uri, calendar)?.lastPathSegment?.toLongOrNull()
        }
    }
}
