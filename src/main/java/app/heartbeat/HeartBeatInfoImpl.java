/*
 * Publishes a user agent string built from library name and version pairs. The component-supplied
 * set is joined once at construction; versions in the registrar are read and joined again on every
 * call and appended after it.
 */
package app.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class HeartBeatInfoImpl implements UserAgentPublisher {

  private final String userAgent;
  private final LibraryVersionRegistrar versionRegistrar;

  HeartBeatInfoImpl(
      Set<LibraryVersion> publishers,
      LibraryVersionRegistrar versionRegistrar) {
    this.userAgent = buildUserAgent(publishers);
    this.versionRegistrar = versionRegistrar;
  }

  public static Component<UserAgentPublisher> getComponent() {
    // Declares that the publisher needs the set of all LibraryVersion components and is built by
    // the singleton factory.
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(HeartBeatInfoFactory.getInstance())
        .build();
  }

  // Joins the entries as "name/version", separated by spaces.
  private static String buildUserAgent(Set<LibraryVersion> publishers) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<LibraryVersion> it = publishers.iterator(); it.hasNext(); ) {
      LibraryVersion libraryVersion = it.next();
      userAgent.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      if (it.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  @Override
  public String getUserAgent() {
    // E.g. a fixed part "core/1" and registered "ext/2" give "core/1 ext/2"; with none registered
    // only the fixed part is returned.
    if (versionRegistrar.getRegisteredVersions().isEmpty()) {
      return userAgent;
    }
    return userAgent + ' ' + buildUserAgent(versionRegistrar.getRegisteredVersions());
  }


}
