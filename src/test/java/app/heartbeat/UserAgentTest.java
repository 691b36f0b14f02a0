/*
 * Checks the user-agent string that UserAgentPublisher builds from LibraryVersion components in a
 * ComponentRuntime, and from versions added later to the process-wide LibraryVersionRegistrar. The
 * helper publisher puts HeartBeatInfoImpl's component first, then the given version components. It
 * resolves the publisher with Runnable::run, so any work the runtime hands to its executor runs on
 * the calling thread.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import magic.reveal.pro.AppTestSupport;

/** The user agent of the LibraryVersion components, then of later registrations. */
@RunWith(RobolectricTestRunner.class)
public class UserAgentTest extends AppTestSupport {

    private static UserAgentPublisher publisher(Component<?>... versions) {
        Component<?>[] all = new Component<?>[versions.length + 1];
        System.arraycopy(versions, 0, all, 1, versions.length);
        // The arraycopy offset of 1 left slot 0 free, so HeartBeatInfoImpl's component leads the
        // array.
        all[0] = HeartBeatInfoImpl.getComponent();
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), all).get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentListsComponentsThenLaterRegistrationsOneSpaceApart() {
        // The registrar is shared by the whole JVM: what others registered comes after one space.
        String registered = publisher().getUserAgent();
        // The empty string can be asserted only when nothing is registered yet; otherwise other
        // tests in the same JVM have filled registered.
        if (LibraryVersionRegistrar.getInstance().getRegisteredVersions().isEmpty()) {
            assertEquals("", registered);
        }

        UserAgentPublisher publisher = publisher(
                Component.intoSet(LibraryVersion.create("ua-a", "1.0"), LibraryVersion.class),
                Component.intoSet(LibraryVersion.create("ua-b", "2.0"), LibraryVersion.class));
        String agent = publisher.getUserAgent();
        // The two components may come out in either order, so both are accepted; each appears as
        // name/version, one space apart.
        assertTrue(agent, agent.equals("ua-a/1.0 ua-b/2.0" + registered) || agent.equals("ua-b/2.0 ua-a/1.0" + registered));

        String late = "ua-late-" + System.nanoTime();
        LibraryVersionRegistrar.getInstance().registerVersion(late, "3.0");
        // The same publisher is queried again, so a registration made after it was built still
        // shows up, appended after one space. nanoTime gives the name a value not used earlier in
        // the JVM.
        assertEquals(agent + " " + late + "/3.0", publisher.getUserAgent());
    }
}
