/*
 * Supplies Picasso to the dependency graph. Each get reads the Application from its provider and
 * passes it to PicassoModule.providePicasso, throwing NullPointerException if that returns null.
 */
package app.norvator.tv.norvator.datasource;

import android.app.Application;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PicassoFactory implements Factory<Picasso> {
  private final PicassoModule module;

  private final Provider<Application> applicationProvider;

  public PicassoFactory(PicassoModule module, Provider<Application> applicationProvider) {
    // These asserts check only when assertions are enabled at run time.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Picasso get() {
    return createPicasso();
  }

  public Picasso createPicasso() {
    // The provider is read on every call, so the Application comes from the provider at get time,
    // not at construction.
    return Preconditions.checkNotNull(
        module.providePicasso(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      PicassoModule module, Provider<Application> applicationProvider) {
    return new PicassoFactory(module, applicationProvider);
  }


}
