/**
 * Per-glyph drawing data that TextRenderer fills from the font resource files.
 */
public final class FontGlyph {
    byte flags;
    byte[] offsets = new byte[2];
    byte imageIndex;
    byte width;
}
