/*
 * Opens the first category's second item and scrolls its body with keys. It steps between pages
 * with wrap at both ends, then backs out to check that the list keeps and wraps its selection.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EmoticonViewTest extends MidletTest {
    @Test
    public void scrollsPagesWrapsAndGoesBack() throws Exception {
        toMenu();
        press(-5);
        await("screen", 3);
        press(-2, -5);
        await("screen", 4);
        EmoticonData data = (EmoticonData) get("emoticonFile");
        // "My heart" has 12 lines, of which 9 are shown
        press(-2);
        assertEquals(1, get(data, "scrollOffset"));
        // Three presses of key '8' start from 1 but stop at 3, the most that 12 lines shown 9 at a
        // time allow.
        press(56, 56, 56);
        assertEquals(3, get(data, "scrollOffset"));
        paint();
        press(-1, 50);
        assertEquals(1, get(data, "scrollOffset"));
        press(-4);
        assertEquals(2, data.currentIndex);
        assertEquals(0, get(data, "scrollOffset"));
        // Key '6' and -3 cancel out, leaving page 2; then key '4' twice reaches 0, and -3 from 0
        // wraps to page 7.
        press(54, -3);
        assertEquals(2, data.currentIndex);
        press(52, 52);
        assertEquals(0, data.currentIndex);
        press(-3);
        assertEquals(7, data.currentIndex);
        assertEquals("Hug", data.titles[data.currentIndex]);
        press(-4);
        assertEquals(0, data.currentIndex);
        press(-3, -7);
        await("screen", 3);
        assertEquals(8, get("itemIndex"));
        press(-2);
        assertEquals("down past the list's end wraps to the first item", 1, get("itemIndex"));
    }
}
