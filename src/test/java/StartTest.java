/*
 * Follows start-up from the splash through the intro to the menu. No image is loaded before the
 * intro's key press, and every named image, single or in arrays, is loaded once the menu shows.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StartTest extends MidletTest {
    @Test
    public void splashThenIntroThenAKeyLoadsEveryImageAndShowsTheMenu() throws Exception {
        await("screen", 1);
        assertEquals("the splash has handed on to the intro", 0, get("screenState"));
        assertNull(get("aboutImage"));
        press(-5);
        await("screen", 2);
        assertEquals(1, get("screenState"));
        for (String name : new String[] {"aboutImage", "updateImage", "sendImage", "patternImage",
                "creditImage", "moveImage", "backgroundImage", "background2Image", "select1Image",
                "downImage", "upImage", "back1Image", "nextImage", "preImage", "delImage",
                "select2Image", "back2Image"}) {
            assertNotNull(name, get(name));
        }
        // Each array must hold an image in every slot, not merely be allocated.
        for (String name : new String[] {"titleImages", "iconImages", "thumbImages"}) {
            for (Object image : (Object[]) get(name)) {
                assertNotNull(name, image);
            }
        }
    }
}
