/*
 * Dagger subcomponent that fills an existing StbThread2 with its injected fields, using
 * StbEventModule.
 */
package app.norvator.tv.norvator.stb;

import dagger.Subcomponent;

@Subcomponent(modules = StbEventModule.class)
public interface StbComponent {
    StbThread2 createStbThread(StbThread2 thread);
}
