/*
 * On the menu the right soft key opens the exit question, and -2 returns to the menu. Asking again
 * and pressing the left soft key ends the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class ExitTest extends MidletTest {
    @Test
    public void rightSoftKeyAsksAndLeftSoftKeyEnds() throws Exception {
        toMenu();
        press(-7);
        assertEquals(25, get("screen"));
        press(-2);
        await("screen", 2);
        assertEquals(1, get("screenState"));
        press(-7, -6);
        // Polls up to five seconds for the emulator to drop the MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
