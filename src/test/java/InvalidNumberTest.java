/*
 * A four-digit number opens a dialog and leaves the list empty. Dismissing it returns to the send
 * screen with nothing sent and credits still 50.
 */
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvalidNumberTest extends MidletTest {
    @Test
    public void aShortNumberOpensTheDialogAndNothingIsSent() throws Exception {
        toSendScreen();
        type("1234");
        press(-5);
        assertEquals(22, get("screen"));
        assertEquals(23, get("screenState"));
        paint();
        assertEquals(0, get("contactCount"));
        press(-5);
        await("screen", 6);
        assertTrue(Connection.SENT.isEmpty());
        assertEquals(50, get("credits"));
    }
}
