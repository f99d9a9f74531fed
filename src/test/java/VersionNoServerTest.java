import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VersionNoServerTest extends MidletTest {
    @Test
    public void noServerGivesANullVersionAndTheUpdateQuestion() throws Exception {
        toMenu();
        press(-3, -5, -5);
        await("versionState", 1);
        assertNull(get("latestVersion"));
        assertEquals(false, get("isLatest"));
        assertEquals(26, get("screen"));
    }
}
