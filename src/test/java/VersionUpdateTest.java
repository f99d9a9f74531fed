/*
 * With the server answering 2.1, the update question stays up while the stub carrier refuses the
 * billing SMS. Once billing is paid, the answer sends "CT 2.1", sets the state to 2 and shows
 * screen 26.
 */
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VersionUpdateTest extends MidletTest {
    @Test
    public void serverSays21SoTheUpdateQuestionShowsUntilYesBuysIt() throws Exception {
        VersionServer.main(new String[] {"2.1"});
        toMenu();
        press(-3, -5, -5);
        await("versionState", 1);
        assertEquals("2.1", get("latestVersion"));
        assertEquals(false, get("isLatest"));
        press(-6);
        assertEquals("a refused SMS leaves the question up", 1, get("versionState"));
        assertTrue("the carrier refuses the billing SMS", Connection.SENT.isEmpty());
        Connection.setBillingPaid(true);
        press(-6);
        assertEquals(2, get("versionState"));
        assertEquals(26, get("screen"));
        assertEquals("CT 2.1", Connection.SENT.get(0).getPayloadText());
    }
}
