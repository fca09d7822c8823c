/*
 * Handles push messages. Custom messages and notification arrivals are only logged. When a
 * notification is opened, its extras JSON is parsed into JReceiveBean, and the type string chooses
 * where to go. Article and live reminders open detail screens with the jump value, and a
 * course-expiry reminder opens MyCourseAc. Check-in and custom reminders bring MainAc forward by
 * finishing the activities above it, and a check-in reminder also calls switchMe on MainAc.
 */
package com.solrera.jklm.service

import android.content.Context

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.google.gson.Gson
import com.solrera.jklm.base.App
import com.solrera.jklm.bean.service.JReceiveBean
import com.solrera.jklm.v.ac.live.LiveDeAc
import com.solrera.jklm.v.ac.main.MainAc
import com.solrera.jklm.v.ac.me.MyCourseAc
import com.solrera.jklm.v.ac.news.NewsDeAc

import lib.code.core.utils.ActivityUtils
import lib.core.common.util.BundleUtils
import common.core.util.tools.ThreadUtils

class JReceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        println("jpush cus message : ${message?.message}")
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        println("jpush notify message arrived : ${message?.notificationContent}--${message?.notificationTitle}")
        println("jpush notify message extra: ${message?.notificationExtras}")
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        println("jpush notify message open : ${message?.notificationTitle} -- ${message?.notificationContent} -- ${message?.notificationExtras}")
        // When the extras are missing, jPushMessage is null, its type is null, and no branch runs.
        val jPushMessage = message?.notificationExtras?.let {
            Gson().fromJson(it, JReceiveBean::class.java)
        }
        when (jPushMessage?.type) {
            "文章提醒" -> {
                NewsDeAc.to(jPushMessage.jump)
            }
            "直播提醒" -> {
                LiveDeAc.to(ActivityUtils.getTopActivity(), null, jPushMessage.jump, null, null)
            }
            "课程到期提醒" -> {
                ActivityUtils.startActivity(MyCourseAc::class.java)
            }
            "签到提醒" -> {
                // With a login and a foreground activity, the activity list is reversed and its
                // entries are finished in that order until a MainAc is met. If none is met, every
                // activity in the list is finished. switchMe then runs only if MainAc ends up on
                // top.
                if (App.isLogin && ActivityUtils.getTopActivity() != null) {
                    if (ActivityUtils.getTopActivity() !is MainAc) {
                        val list = ActivityUtils.getActivityList()
                        list?.let {
                            list.reverse()
                            for (v in list) {
                                if (v is MainAc) {
                                    break
                                } else
                                    v.finish()
                            }
                        }

                    }
                    (ActivityUtils.getTopActivity() as? MainAc)?.switchMe()
                } else {
                    // When the user is not logged in or nothing is in the foreground, MainAc is
                    // started with type=me. After 200 ms, switchMe is called, but only if MainAc
                    // is on top by then.
                    ActivityUtils.startActivityWithExtras(BundleUtils.create("type", "me"), MainAc::class.java)
                    try {
                        // 等待MainAc启动后再切换
                        ThreadUtils.postDelayed(Runnable {
                            (ActivityUtils.getTopActivity() as? MainAc)?.switchMe()
                        }, 200)
                    } catch (e: Exception) {
                    }
                }
            }
            "自定义提醒" -> {
                val list = ActivityUtils.getActivityList()
                // The activity list is only printed here; the branch re-reads the list further
                // down.
                println(list)
                // Without a login, or with no foreground activity, MainAc is simply started. If
                // MainAc is already on top, nothing happens.
                if (App.isLogin.not()) {
                    ActivityUtils.startActivity(MainAc::class.java)
                    return
                }
                if (ActivityUtils.getTopActivity() == null) {
                    ActivityUtils.startActivity(MainAc::class.java)
                    return
                }
                if (ActivityUtils.getTopActivity() !is MainAc) {
                    val list = ActivityUtils.getActivityList()
                    list?.let {
                        list.reverse()
                        var needNew = true
                        for (v in list) {
                            if (v is MainAc) {
                                needNew = false
                                break
                            } else
                                v.finish()
                        }
                        // needNew is true when no MainAc was found, and that includes an empty
                        // list. In that case a fresh MainAc is started after the others are
                        // finished.
                        if (needNew || list.size == 0) {
                            ActivityUtils.startActivity(MainAc::class.java)
                        }
                    }
                }
            }
        }

    }
}
