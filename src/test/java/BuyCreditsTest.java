/*
 * Walks the send screen with no credits into the credit-buying dialog. It checks that a buy key
 * adds nothing while the stub carrier refuses the billing SMS. Once billing is paid, each buy key
 * adds credits and sends one short-code message.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BuyCreditsTest extends MidletTest {
    @Test
    public void creditsComeOnlyWhenTheBillingSmsGoesOut() throws Exception {
        toSendScreen();
        set("credits", 0);
        type("912345678");
        press(-5, -6, -6);
        assertEquals(22, get("screenState"));
        press(-6, 49);
        paint();
        TextRenderer renderer = (TextRenderer) get("textRenderer");
        // Draws through the canvas's own text renderer off screen, so that a fault in it fails the
        // test.
        renderer.drawText(Image.createImage(176, 208).getGraphics(), "E6", 15, 100, 146, 26);
        assertEquals(0, get("credits"));
        assertTrue(Connection.SENT.isEmpty());
        Connection.setBillingPaid(true);
        press(49);
        // After paying, key '1' (49) lifts the credits from 0 to 50 and key '2' (50) lifts them to
        // 200.
        assertEquals(50, get("credits"));
        press(50);
        assertEquals(200, get("credits"));
        assertEquals("8588", Connection.SENT.get(0).getAddress());
        assertEquals("TMT CA", Connection.SENT.get(0).getPayloadText());
        assertEquals("8788", Connection.SENT.get(1).getAddress());
        assertEquals("TMT CB", Connection.SENT.get(1).getPayloadText());
        // A fresh Emoticon's canvas reads 200 too, so the bought total outlives the running
        // canvas.
        assertEquals(200, get(get(new Emoticon(), "canvas"), "credits"));
    }
}
