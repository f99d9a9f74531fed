/*
 * Opens a category from the menu and checks the titles read from its file. It moves the list
 * selection down and up, opens the selected item, and backs out twice to the menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryListTest extends MidletTest {
    @Test
    public void showsTheTitlesMovesOpensAndGoesBack() throws Exception {
        toMenu();
        press(-4, -5);
        await("screen", 3);
        EmoticonData data = (EmoticonData) get("emoticonFile");
        assertEquals(8, data.pageCount);
        assertEquals("Coffee?", data.titles[1]);
        assertEquals("Old times", data.titles[7]);
        press(-2, -2);
        assertEquals(3, get("itemIndex"));
        // The index starts at 1 here. Two moves down reach 3 and one up gives 2, which opens page
        // index 1, "Coffee?".
        press(-1);
        assertEquals(2, get("itemIndex"));
        paint();
        press(-5);
        await("screen", 4);
        assertEquals(1, data.currentIndex);
        assertTrue(data.currentText.startsWith("Coffee after work?\n  c[_]  c[_]\nmy treat  ;-)\n"));
        press(-7);
        await("screen", 3);
        press(-7);
        await("screen", 2);
    }
}
