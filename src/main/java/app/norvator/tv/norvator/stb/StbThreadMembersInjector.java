/*
 * Sets the two injected fields of StbThread2 from their providers; StbComponent.createStbThread
 * uses it. The constructor asserts that both providers are non-null, which is checked only when
 * Java assertions are enabled. Each injectMembers call asks each provider for a value again. A
 * null instance is rejected with NullPointerException before any field is touched.
 */
package app.norvator.tv.norvator.stb;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StbThreadMembersInjector implements MembersInjector<StbThread2> {
  private final Provider<StbMessages> stbMessagesProvider;
  private final Provider<StbActivityEvents> stbActivityEventsProvider;

  public StbThreadMembersInjector(
      Provider<StbMessages> stbMessagesProvider,
      Provider<StbActivityEvents> stbActivityEventsProvider) {
    assert stbMessagesProvider != null;
    this.stbMessagesProvider = stbMessagesProvider;
    assert stbActivityEventsProvider != null;
    this.stbActivityEventsProvider = stbActivityEventsProvider;
  }

  public static MembersInjector<StbThread2> create(
      Provider<StbMessages> stbMessagesProvider,
      Provider<StbActivityEvents> stbActivityEventsProvider) {
    return new StbThreadMembersInjector(stbMessagesProvider, stbActivityEventsProvider);
  }

  @Override
  public void injectMembers(StbThread2 instance) {
    injectFields(instance);
  }

  public void injectFields(StbThread2 instance) {
      if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
      }
      instance.messages = stbMessagesProvider.get();
      instance.activityEvents = stbActivityEventsProvider.get();
  }
}
