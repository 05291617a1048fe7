/*
 * Click handler that flips the player's volume between full and silent, but only when the player
 * is ready.
 */
package ad.renderer.video;

import android.view.View;

public class MuteToggleListener implements View.OnClickListener {
  public final VideoPlayer player;

  public MuteToggleListener(VideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onClick(View v) {
    if (player.isReady()) {
      if (player.muted) {
        player.mediaPlayer.setVolume(1, 1);
        player.muted = false;
      } else {
        player.mediaPlayer.setVolume(0, 0);
        player.muted = true;
      }
      // Called after the muted flag is updated, so the listener sees the new state.
      player.onVolumeChanged();
    }
  }
}
