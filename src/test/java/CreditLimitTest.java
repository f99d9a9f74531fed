/*
 * Adds two numbers with one credit and checks that send opens the limit dialog, sending nothing
 * and spending nothing. The next key there moves on to credit buying.
 */
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreditLimitTest extends MidletTest {
    @Test
    public void moreNumbersThanCreditsOpensTheLimitDialogThenBuyCredits() throws Exception {
        toSendScreen();
        set("credits", 1);
        type("912345678");
        press(-5);
        type("9876543210");
        press(-5, -6);
        assertEquals(16, get("screen"));
        assertEquals(10, get("screenState"));
        paint();
        // The pause gives a late send time to show up before SENT is checked.
        Thread.sleep(300);
        assertTrue(Connection.SENT.isEmpty());
        assertEquals(1, get("credits"));
        press(-6);
        assertEquals(21, get("screen"));
        assertEquals(22, get("screenState"));
    }
}
