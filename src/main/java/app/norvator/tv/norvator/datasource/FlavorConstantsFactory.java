/*
 * Supplies FlavorConstants to the dependency graph. Each get call is passed to
 * FlavorConstantsModule.provideFlavorConstants, and a null result is rejected.
 */
package app.norvator.tv.norvator.datasource;

import app.norvator.tv.norvator.ds.config.FlavorConstants;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorConstantsFactory implements Factory<FlavorConstants> {
  private final FlavorConstantsModule module;

  public FlavorConstantsFactory(FlavorConstantsModule module) {
    // The assert runs only when the JVM has assertions enabled. Without them a null module is
    // stored and fails at the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FlavorConstants get() {
    return provideFlavorConstants();
  }

  public FlavorConstants provideFlavorConstants() {
    return Preconditions.checkNotNull(
        module.provideFlavorConstants(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlavorConstants> create(FlavorConstantsModule module) {
    return new FlavorConstantsFactory(module);
  }
}
