/*
 * Loads paged text from a resource and shows one page at a time on the host canvas. The
 * constructor parses a header and fixed-length title and body slots into titles and bodies.
 * showPage then turns the chosen body into lines, handleKey scrolls those lines or steps to
 * another page, and paint draws the visible lines with a scroll bar. scrollOffset, lineCount and
 * lines are shared by these methods, and every showPage call resets them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EmoticonData {
    public int currentIndex = 0;
    public String currentText;
    private byte visibleRows;
    private byte scrollOffset;
    /**
     * Index of the last line in lines, not a count: totalLines is lineCount + 1, and -1 means no
     * lines.
     */
    private byte lineCount = 0;
    private String[] lines;
    private String[] bodies;
    public short pageCount;
    String[] titles;
    private ResourceLoader loader;
    private EmoticonCanvas host;

    public EmoticonData(EmoticonCanvas canvasHost, String resourcePath) {
        this.host = canvasHost;
        this.loader = new ResourceLoader();
        // readText turns each byte into one char, so the byte offsets read below also index
        // content.
        String content = loader.readText(resourcePath);
        byte[] bytes = content.getBytes();
        int offset = 0;
        // Optional header bytes 'A', 'A', 0, 1
        if (unsignedByte(bytes[0]) == 65 && unsignedByte(bytes[1]) == 65 && unsignedByte(bytes[2]) == 0 && unsignedByte(bytes[3]) == 1) {
            offset = 4;
        }

        // After the optional marker come a two-byte page count, a one-byte title length and a
        // two-byte body length, all big-endian.
        pageCount = (short) (unsignedByte(bytes[offset]) << 8 | unsignedByte(bytes[offset + 1]));
        short titleLength = (short) unsignedByte(bytes[offset + 2]);
        short bodyLength = (short) (unsignedByte(bytes[offset + 3]) << 8 | unsignedByte(bytes[offset + 4]));
        titles = new String[pageCount];
        bodies = new String[pageCount];

        // Each page is one fixed slot holding the title and then the body. With offset 4,
        // titleLength 20 and bodyLength 300, page 1's title is chars 329..349 and its body is
        // 349..649.
        int record = titleLength + bodyLength;
        for (int i = 0; i < pageCount; i++) {
            System.out.println("i = " + i);
            try {
                titles[i] = content.substring(offset + 5 + i * record, offset + 5 + titleLength + i * record).trim();
                bodies[i] = content.substring(offset + 5 + titleLength + i * record, offset + 5 + record + i * record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rows that fit in 190 pixels. With a 15-pixel font that is 12, of which paint and
        // handleKey use 8 after holding back 4.
        visibleRows = (byte) (190 / host.fontHeight);
        showPage(currentIndex);
    }

    /**
     * Each CR LF pair becomes a single LF before the text is split, and the view goes back to the
     * top line.
     */
    public final void showPage(int pageIndex) {
        String body = bodies[pageIndex];
        int index = 0;
        String content = new String();
        while (index < body.length()) {
            if (body.charAt(index) == '\r' && body.charAt(index + 1) == '\n') {
                content = content + "\n";
                index += 2;
            } else {
                content = content + body.charAt(index);
                index++;
            }
        }
        currentText = content;
        lines = splitLines(currentText);
        scrollOffset = 0;
    }

    /**
     * Scrolling is handled first, and only when the page has more lines than the visibleRows - 4
     * shown. It stops when the last line reaches the bottom or the first line reaches the top.
     */
    public final void handleKey(int keyCode) {
        int visibleLimit = visibleRows - 4;
        int delta = 0;
        int totalLines = lineCount + 1;

        if (totalLines > visibleLimit) {
            switch (keyCode) {
                case -2:
                case Canvas.KEY_NUM8:
                    if (scrollOffset + visibleLimit < totalLines) {
                        delta = 1;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (scrollOffset > 0) {
                        delta = -1;
                    }
                    break;
            }
        }

        scrollOffset = (byte) (scrollOffset + delta);

        // Page keys wrap at both ends. showPage then resets scrollOffset, which drops any scroll
        // step made above.
        switch (keyCode) {
            case -4:
            case Canvas.KEY_NUM6:
                currentIndex++;
                if (currentIndex >= pageCount) {
                    currentIndex = 0;
                }
                showPage(currentIndex);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = pageCount - 1;
                }
                showPage(currentIndex);
                break;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(36, 182, 255);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x01C8FF);
        graphics.fillRect(10, 80, 240, 71);
        graphics.setColor(0xFAFAFA);
        graphics.fillRect(9, 80, 222, 180);
        graphics.drawImage(host.background2Image, 0, 0, host.anchor);
        graphics.drawImage(host.select2Image, 15, 274, host.anchor);
        graphics.drawImage(host.back1Image, 128, 178, host.anchor);
        graphics.drawImage(host.nextImage, 89, 187, host.anchor);
        graphics.drawImage(host.preImage, 66, 187, host.anchor);
        graphics.drawImage(host.select1Image, 15, 178, host.anchor);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0);

        int totalLines = lineCount + 1;
        int displayLines = visibleRows - 4;
        int startY = 60;
        int startX = 20;

        if (scrollOffset <= lineCount) {
            for (int i = 0; i < displayLines && scrollOffset + i <= lineCount; i++) {
                graphics.drawString(lines[scrollOffset + i], startX, startY + i * host.fontHeight, host.anchor);
            }
        }

        int sliderHeight = 100;
        int sliderWidth = 4;
        int sliderX = 164;
        int sliderY = 66;
        // Showing 9 of 18 lines gives a 50-pixel handle on the 100-pixel track; an empty body has
        // no lines and uses no handle.
        int handleHeight = displayLines * sliderHeight / Math.max(totalLines, 1);

        graphics.setColor(0xF97C0D);

        // Integer step sizes would leave the handle short of the bottom, so the final offset pins
        // it there. With 18 lines and 8 rows the handle is 44 pixels with 5-pixel steps: 45 at
        // offset 9, but 56 at offset 10. When every line fits, the handle fills the whole track.
        if (totalLines > displayLines) {
            if (scrollOffset >= totalLines - displayLines) {
                graphics.fillRect(sliderX, sliderY + sliderHeight - handleHeight, sliderWidth, handleHeight);
            } else {
                int movableHeight = sliderHeight - handleHeight;
                int steps = totalLines - displayLines;
                graphics.fillRect(sliderX, sliderY + scrollOffset * (movableHeight / steps), sliderWidth, handleHeight);
            }
        } else {
            graphics.fillRect(sliderX, sliderY, sliderWidth, sliderHeight);
        }
    }

    /**
     * Splits on LF into a fixed 128-slot array and sets lineCount to the last index. A final
     * fragment that is empty or only spaces is not counted, so "a\nb\n" gives lines "a" and "b"
     * and lineCount 1.
     */
    private String[] splitLines(String text) {
        int index = 0;
        String line = new String();
        String[] result = new String[128];
        lineCount = 0;
        while (index < text.length()) {
            if (text.charAt(index) == '\n') {
                result[lineCount] = new String(line);
                line = new String();
                index++;
                lineCount++;
            } else {
                line = line + text.charAt(index);
                index++;
            }
        }
        result[lineCount] = new String(line);

        for (int i = 0; i < result[lineCount].length(); i++) {
            if (result[lineCount].charAt(i) != ' ') {
                return result;
            }
        }
        lineCount--;
        return result;
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    private static int unsignedByte(byte value) {
        return value >= 0 ? value : value + 256;
    }
}
