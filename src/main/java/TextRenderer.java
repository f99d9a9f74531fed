/*
 * Draws text with a bitmap font whose glyphs are images plus small marks drawn pixel by pixel. The
 * constructor loads the glyph images and per-glyph data. drawText then decodes a hex string into
 * glyph codes, wraps them at break glyphs and hands each one to drawGlyph, and glyph code c uses
 * glyphs[c - 1]. shiftX and shiftY are shared offsets for the marks; drawGlyph changes them for
 * some glyphs and restores them before it returns.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
    /**
     * 230 entries, one for each glyph code from 1 to 230.
     */
    public FontGlyph[] glyphs;
    private Image[] glyphImages;
    /**
     * Sum of the widths of every code drawText measures. No method here resets it, so it grows
     * across calls.
     */
    private int totalWidth;
    private ResourceLoader loader;
    private boolean shadowed;
    private int shiftX;
    private int shiftY;

    public TextRenderer(boolean useShadow) {
        this.glyphs = new FontGlyph[230];
        this.totalWidth = 0;
        this.loader = new ResourceLoader();
        this.shiftX = 0;
        this.shiftY = 0;
        try {
            this.glyphImages = this.loader.loadImages("/conMenu/vfontimg/Lfontimg.dat");
            for (int i = 0; i < this.glyphs.length; i++) {
                this.glyphs[i] = new FontGlyph();
            }
        } catch (Exception ex) {
        }
        // Must run after the glyph objects exist, since it writes into them. The mark offsets are
        // set only after it.
        this.loadFontData("/conMenu/vfontimg/font.dat", true);
        this.shiftX = 2;
        this.shiftY = 3;
        this.shadowed = useShadow;
    }

    /**
     * Reads five bytes per glyph, in order: flags, two offset bytes, image index and width. With
     * loadWidths, the widths are then replaced by one byte per glyph from a second file. An
     * exception stops loading silently and leaves the remaining glyphs as they were.
     */
    private void loadFontData(String resourcePath, boolean loadWidths) {
        try {
            InputStream input = this.getClass().getResourceAsStream(resourcePath);
            int glyphCount = this.glyphs.length;
            for (int i = 0; i < glyphCount; i++) {
                this.glyphs[i].flags = (byte) input.read();
                this.glyphs[i].offsets[0] = (byte) input.read();
                this.glyphs[i].offsets[1] = (byte) input.read();
                this.glyphs[i].imageIndex = (byte) input.read();
                this.glyphs[i].width = (byte) input.read();
            }
            if (loadWidths) {
                input.close();
                input = this.getClass().getResourceAsStream("/conMenu/vfontimg/Lfont.dat");
                for (int i = 0; i < glyphCount; i++) {
                    this.glyphs[i].width = (byte) input.read();
                }
            }
            if (input != null) {
                input.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Spaces are dropped and each two characters form one hex code, so "01 02 DB 03" gives codes
     * 1, 2, 219 and 3. Code 219 is a break point. Once the running width reaches maxWidth, the
     * glyphs from lineStart up to the last break are drawn and the break glyph is skipped. y then
     * moves down by lineHeight, and the width measured since the break carries into the new line.
     * Any glyphs left are drawn after the loop.
     */
    public final void drawText(Graphics graphics, String text, int startX, int startY, int maxWidth, int lineHeight) {
        int currentX = startX;
        String filteredText = new String();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != ' ') {
                filteredText = filteredText + ch;
            }
        }
        char[] chars = filteredText.toCharArray();
        short[] codes = new short[filteredText.length() / 2];
        int hexIndex = 0;
        int codeIndex = 0;
        while (hexIndex < filteredText.length()) {
            codes[codeIndex] = (short) ((hexDigit(chars[hexIndex]) << 4) + hexDigit(chars[hexIndex + 1]));
            hexIndex += 2;
            codeIndex++;
        }

        int i = 0;
        int lineStart = 0;
        int spaceIndex = 0;
        int wordWidth = 0;
        int currentWidth = 0;
        for (; i < codeIndex; i++) {
            currentWidth += this.glyphs[codes[i] - 1].width;
            wordWidth += this.glyphs[codes[i] - 1].width;
            this.totalWidth += this.glyphs[codes[i] - 1].width;
            if (codes[i] == 219) {
                spaceIndex = i;
                wordWidth = 0;
            }
            if (currentWidth >= maxWidth) {
                for (int j = lineStart; j < spaceIndex; j++) {
                    this.drawGlyph(graphics, codes[j], currentX, startY);
                    currentX += this.glyphs[codes[j] - 1].width;
                }
                startY += lineHeight;
                currentX = startX;
                currentWidth = wordWidth;
                lineStart = spaceIndex + 1;
            }
        }
        spaceIndex = i;
        for (i = lineStart; i < spaceIndex; i++) {
            this.drawGlyph(graphics, codes[i], currentX, startY);
            currentX += this.glyphs[codes[i] - 1].width;
        }
    }

    /**
     * The image is drawn at its top left corner. Then up to two marks follow: flags bits 3..7
     * pick the upper one and bits 0..2 the lower, each placed by an offsets byte whose high nibble
     * is x and low nibble is y.
     */
    private void drawGlyph(Graphics graphics, short glyphCode, int startX, int startY) {
        FontGlyph glyph = this.glyphs[glyphCode - 1];
        graphics.drawImage(this.glyphImages[glyph.imageIndex], startX, startY, Graphics.TOP | Graphics.LEFT);
        // Marks use this fixed light colour whatever the caller had set, and the colour stays set
        // afterwards.
        graphics.setColor(220, 250, 250);
        // flags is a signed byte, so the mask after the shift keeps only bits 3..7. For example,
        // flags 0x11 gives upper mark 2 and lower mark 1.
        int flags = glyph.flags >> 3;
        int upperMark = flags & 31;
        // An offsets byte of 0x35 places the mark 3 pixels right of and 5 pixels below the glyph's
        // corner.
        int originX = startX + (glyph.offsets[0] >> 4);
        int originY = startY + (glyph.offsets[0] & 15);
        // Image 75 when shadowed, and code 193 always, move the upper mark 2 pixels left. Both
        // shifts are undone after the switch, so the next glyph starts from the same shiftX.
        if (glyph.imageIndex == 75 && this.shadowed) {
            this.shiftX -= 2;
        }
        if (glyphCode == 193) {
            this.shiftX -= 2;
        }
        // Upper marks are one-hot values 1, 2, 4, 8 or 16; any other value draws no upper mark.
        switch (upperMark) {
            default:
                break;
            case 1:
                // Shadowed text lowers this mark by 5 more pixels, and code 229 also moves it 1
                // right. Each change is reversed right after the pixel is drawn.
                if (this.shadowed) {
                    this.shiftY += 5;
                }
                if (this.shadowed && glyphCode == 229) {
                    this.shiftX += 1;
                }
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 11, 1, 1);
                if (this.shadowed && glyphCode == 229) {
                    this.shiftX -= 1;
                }
                if (this.shadowed) {
                    this.shiftY -= 5;
                }
                break;
            case 2:
                graphics.fillRect(originX + this.shiftX - 2, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX - 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX + 2, originY + this.shiftY, 1, 1);
                break;
            case 4:
                graphics.fillRect(originX + this.shiftX - 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY + 1, 1, 1);
                break;
            case 8:
                graphics.fillRect(originX + this.shiftX - 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 1, 1, 1);
                break;
            case 16:
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 1, 1, 1);
                break;
        }
        if (glyph.imageIndex == 75 && this.shadowed) {
            this.shiftX += 2;
        }
        if (glyphCode == 193) {
            this.shiftX += 2;
        }
        int lowerMark = glyph.flags & 7;
        originX = startX + (glyph.offsets[1] >> 4);
        originY = startY + (glyph.offsets[1] & 15);
        // Only values 1, 2 and 4 draw a lower mark.
        switch (lowerMark) {
            case 1:
                // When shadowed, this mark moves 1 right, 1 more for images 49 and 55, and 1 more
                // for code 156, so up to 3 in all. The changes are reversed in the opposite order
                // after drawing.
                if (this.shadowed) {
                    this.shiftX += 1;
                }
                if ((glyph.imageIndex == 49 || glyph.imageIndex == 55) && this.shadowed) {
                    this.shiftX += 1;
                }
                if (glyphCode == 156 && this.shadowed) {
                    this.shiftX += 1;
                }
                graphics.fillRect(originX + this.shiftX + 4, originY + this.shiftY + 2, 1, 1);
                graphics.fillRect(originX + this.shiftX + 4, originY + this.shiftY + 3, 1, 1);
                graphics.fillRect(originX + this.shiftX + 3, originY + this.shiftY + 4, 1, 1);
                if (glyphCode == 156 && this.shadowed) {
                    this.shiftX -= 1;
                }
                if ((glyph.imageIndex == 49 || glyph.imageIndex == 55) && this.shadowed) {
                    this.shiftX -= 1;
                }
                if (this.shadowed) {
                    this.shiftX -= 1;
                }
                break;
            case 2:
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX + 2, originY + this.shiftY + 1, 1, 1);
                break;
            case 4:
                graphics.fillRect(originX + this.shiftX - 1, originY + this.shiftY, 1, 1);
                graphics.fillRect(originX + this.shiftX, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX + 1, originY + this.shiftY + 1, 1, 1);
                graphics.fillRect(originX + this.shiftX + 2, originY + this.shiftY, 1, 1);
                break;
        }
    }

    /**
     * Only '1'..'9' and uppercase 'A'..'F' are matched; '0', lowercase letters and any other
     * character give 0. So '4' and 'A' combine in drawText to 74.
     */
    public static int hexDigit(char ch) {
        int value = 0;
        if (ch == '1') {
            value = 1;
        } else if (ch == '2') {
            value = 2;
        } else if (ch == '3') {
            value = 3;
        } else if (ch == '4') {
            value = 4;
        } else if (ch == '5') {
            value = 5;
        } else if (ch == '6') {
            value = 6;
        } else if (ch == '7') {
            value = 7;
        } else if (ch == '8') {
            value = 8;
        } else if (ch == '9') {
            value = 9;
        } else if (ch == 'A') {
            value = 10;
        } else if (ch == 'B') {
            value = 11;
        } else if (ch == 'C') {
            value = 12;
        } else if (ch == 'D') {
            value = 13;
        } else if (ch == 'E') {
            value = 14;
        } else if (ch == 'F') {
            value = 15;
        }
        return value;
    }
}
