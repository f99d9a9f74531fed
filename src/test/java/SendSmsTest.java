/*
 * Adds two numbers and sends the current text, newest entry first, to each number as +84 in place
 * of the leading 0. Each message costs one credit. A second send from the same list and a fresh
 * start check the count again.
 */
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;

public class SendSmsTest extends MidletTest {
    @Test
    public void sendsTheTextToEachNumberAndSpendsOneCreditEach() throws Exception {
        toSendScreen();
        String text = ((EmoticonData) get("emoticonFile")).currentText;
        type("912345678");
        press(-5);
        type("9876543210");
        press(-5);
        send(2);
        assertEquals("+849876543210", Connection.SENT.get(0).getAddress());
        assertEquals("+84912345678", Connection.SENT.get(1).getAddress());
        assertEquals(text, Connection.SENT.get(0).getPayloadText());
        assertEquals(text, Connection.SENT.get(1).getPayloadText());
        await("credits", 48);
        // A second send from the same list
        send(4);
        await("credits", 46);
        // A fresh start reads the credits back from the record store
        assertEquals(46, get(get(new Emoticon(), "canvas"), "credits"));
    }

    /**
     * Presses send, then polls SENT for up to five seconds until it holds the running total.
     */
    private static void send(int total) throws Exception {
        press(-6);
        for (int i = 0; i < 100 && Connection.SENT.size() < total; i++) {
            Thread.sleep(50);
        }
        assertEquals(total, Connection.SENT.size());
        await("screen", 6);
    }
}
