/*
 * Loads a small test file and checks its page count, titles and first body. Scrolling a body that
 * fits keeps the offset at 0, and painting a blank page completes.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EmoticonDataTest extends MidletTest {
    @Test
    public void readsAMarkedFileDoesNotScrollABodyThatFitsAndPaintsABlankOne() throws Exception {
        EmoticonData data = new EmoticonData(canvas, "/marked.emo");
        assertEquals(3, data.pageCount);
        assertEquals("Two", data.titles[1]);
        assertEquals("a\nb\n", data.currentText.substring(0, 4));
        assertEquals("the line of padding is dropped", 1, get(data, "lineCount"));
        // With one line the body fits, so moving down leaves the offset at 0.
        data.handleKey(-2);
        assertEquals(0, get(data, "scrollOffset"));
        toMenu();
        data.showPage(2);
        data.paint(Image.createImage(176, 208).getGraphics());
    }
}
