/*
 * Dagger subcomponent built from PlaybackModule that injects PlayerLayout dependencies.
 */
package app.norvator.tv.norvator.playback;

import dagger.Subcomponent;

@Subcomponent(modules = PlaybackModule.class)
public interface PlayerViewComponent {

  void inject(PlayerLayout view);
}
