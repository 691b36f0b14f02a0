package app.heartbeat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide set of library versions registered at run time, kept in registration order.
 */
public class LibraryVersionRegistrar {

  private static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

  private final Set<LibraryVersion> versions = new LinkedHashSet<>();

  private LibraryVersionRegistrar() {}

  public static LibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  /** Adds a version; registering the same name and version again changes nothing. */
  public void registerVersion(String libraryName, String version) {
    synchronized (versions) {
      versions.add(LibraryVersion.create(libraryName, version));
    }
  }

  /** Returns an unmodifiable copy of the registered versions. */
  public Set<LibraryVersion> getRegisteredVersions() {
    synchronized (versions) {
      return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
  }
}
