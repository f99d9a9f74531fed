/*
 * With the server answering 2.0, the version check marks it latest. Confirming sends no SMS and
 * stays on the version screen, and back returns to the menu.
 */
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VersionLatestTest extends MidletTest {
    @Test
    public void serverSays20SoTheLatestVersionShowsAndNothingIsSent() throws Exception {
        VersionServer.main(new String[] {"2.0"});
        toMenu();
        // From selection 0, one move left wraps to the last entry, 7, which opens screen 20.
        press(-3, -5);
        assertEquals(20, get("screen"));
        assertEquals(21, get("screenState"));
        press(-5);
        await("versionState", 1);
        assertEquals("2.0", get("latestVersion"));
        assertEquals(true, get("isLatest"));
        press(-6);
        assertEquals(20, get("screen"));
        assertTrue(Connection.SENT.isEmpty());
        press(-7);
        await("screen", 2);
    }
}
