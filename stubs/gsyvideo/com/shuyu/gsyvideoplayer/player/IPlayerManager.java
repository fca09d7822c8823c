// Stand-in for GSYVideoPlayer's decoder kernel type (com.shuyu.gsyvideoplayer.player.IPlayerManager),
// written for this project: no decoder runs here, so the type carries no members.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
