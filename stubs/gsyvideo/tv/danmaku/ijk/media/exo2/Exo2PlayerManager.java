// Stand-in for GSYVideoPlayer's ExoPlayer 2 kernel (tv.danmaku.ijk.media.exo2.Exo2PlayerManager), written
// for this project: only the class the app hands to PlayerFactory; no decoder runs here.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
