// Stand-in for JPush's notification message (cn.jpush.android.api.NotificationMessage), written for this
// project: the fields the app's receiver reads; notificationExtras is the JSON extras string.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
