// Stand-in for GSYVideoPlayer's kernel choice (com.shuyu.gsyvideoplayer.player.PlayerFactory), written for
// this project: it keeps the chosen kernel class; nothing is decoded here.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        // The kernel class is stored but never read or instantiated.
        playManager = manager;
    }

}
