/*
 * Holds port 8282 with a socket that never answers, so painting must still return while the
 * request waits. After the socket closes, the canvas reaches screen 20 with no version and the
 * question reset.
 */
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VersionNoServerTest extends MidletTest {
    /**
     * The timeout fails the test instead of hanging if the request never gives up.
     */
    @Test(timeout = 20000)
    public void aSilentServerLeavesPaintFreeAndNoVersionGoesBackToAbout() throws Exception {
        // Takes the connection but never answers, then drops it.
        ServerSocket server = new ServerSocket(8282, 5, InetAddress.getByName("127.0.0.1"));
        toMenu();
        press(-3, -5, -5);
        assertEquals(26, get("screen"));
        paint();
        server.close();
        await("screen", 20);
        assertNull(get("latestVersion"));
        assertEquals("no update is offered, and select asks again", 0, get("versionState"));
    }
}
