// Stand-in for JPush's custom (in-app) message (cn.jpush.android.api.CustomMessage), written for this
// project: the fields the app's receiver reads.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
    public String title;
}
