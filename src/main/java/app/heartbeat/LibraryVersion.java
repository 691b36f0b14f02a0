package app.heartbeat;

import javax.annotation.Nonnull;

/**
 * A library name and its version, as shown in the user agent. Only this package can build one,
 * through create.
 */
public abstract class LibraryVersion {

  LibraryVersion() {}

  /** Returns a value holding both strings; neither may be null. */
  public static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionImpl(libraryName, version);
  }

  @Nonnull
  public abstract String getLibraryName();

  @Nonnull
  public abstract String getVersion();
}
