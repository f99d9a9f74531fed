/*
 * Checks that the menu selection wraps from 0 to 7 going left and back again. It then opens each
 * of the first seven categories in turn and matches its file's first title.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainMenuTest extends MidletTest {
    @Test
    public void leftAndRightWrapAndSelectOpensEachCategory() throws Exception {
        toMenu();
        press(-3);
        assertEquals(7, get("menuSelection"));
        press(-4);
        assertEquals(0, get("menuSelection"));
        paint();
        String[] firstTitles = {"Miss you", "Best friend", "Mum", "Good morning", "Happy New Year",
                "Well done", "First meeting"};
        for (int category = 0; category < 7; category++) {
            assertEquals(category, get("menuSelection"));
            press(-5);
            await("screen", 3);
            assertEquals(firstTitles[category], ((EmoticonData) get("emoticonFile")).titles[0]);
            press(-7);
            await("screen", 2);
            // Back on the menu, one step right selects the next category for the next round.
            press(-4);
        }
    }
}
