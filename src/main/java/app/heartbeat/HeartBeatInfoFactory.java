/*
 * Singleton factory that the component container calls to build the user agent publisher from the
 * set of LibraryVersion components plus the registrar's versions.
 */
package app.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatInfoFactory implements ComponentFactory {

  private static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

  private HeartBeatInfoFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer componentContainer) {
    return new HeartBeatInfoImpl(
        componentContainer.setOf(LibraryVersion.class), LibraryVersionRegistrar.getInstance());
  }
}
