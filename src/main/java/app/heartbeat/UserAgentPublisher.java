package app.heartbeat;

/**
 * Supplies the user agent string built from the known library versions.
 */
public interface UserAgentPublisher {

  String getUserAgent();
}
