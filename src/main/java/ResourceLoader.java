/*
 * Reads bundled resources: loadImages unpacks a file of several encoded images into Image objects,
 * and readText reads a whole resource as text. Both hide errors and return null or a partly filled
 * result, so callers must check for null.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    /**
     * Layout is a 4-byte big-endian count, then 8 bytes per image whose first 4 give its length,
     * then the image bytes in the same order. Two images of 100 and 200 bytes take 4 + 16 + 300
     * bytes.
     */
    public final Image[] loadImages(String resourcePath) {
        Image[] images = null;
        DataInputStream input = null;
        try {
            input = new DataInputStream(this.getClass().getResourceAsStream(resourcePath));
            byte[] countBytes = new byte[4];
            input.readFully(countBytes);
            images = new Image[readInt(countBytes, 0)];
            int imageCount = images.length;
            int[] lengths = new int[imageCount];
            byte[] lengthData = new byte[imageCount << 3];
            input.readFully(lengthData);
            int index = 0;
            while (index < imageCount) {
                lengths[index] = readInt(lengthData, index << 3);
                index++;
            }
            index = 0;
            while (index < imageCount) {
                byte[] imageData = new byte[lengths[index]];
                input.readFully(imageData);
                images[index] = Image.createImage(imageData, 0, lengths[index]);
                index++;
            }
        } catch (Exception e) {
        } finally {
            try {
                input.close();
            } catch (Exception e) {
            }
        }
        return images;
    }

    /**
     * Each byte becomes one char from 0 to 255, with no charset decoding. A missing resource or a
     * read error gives null.
     */
    public final String readText(String resourcePath) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStream input;
            if ((input = this.getClass().getResourceAsStream(resourcePath)) == null) {
                return null;
            }
            int data;
            while ((data = input.read()) != -1) {
                buffer.append((char) data);
            }
            String text = buffer.toString();
            if (input != null) {
                input.close();
            }
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Big-endian, so bytes 0, 0, 1, 2 give 258.
     */
    private int readInt(byte[] data, int offset) {
        return unsignedByte(data[offset]) << 24
                | unsignedByte(data[offset + 1]) << 16
                | unsignedByte(data[offset + 2]) << 8
                | unsignedByte(data[offset + 3]);
    }

    private static int unsignedByte(byte value) {
        return value >= 0 ? value : value + 256;
    }
}
