import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, one MIDlet per test class (each test
 * class runs in a JVM of its own), and reads the canvas's state.
 */
public abstract class MidletTest {
    protected static Emoticon midlet;
    protected static EmoticonCanvas canvas;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // With record stores in memory, every JVM, and so every test class, starts without saved
        // credits.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Emoticon"});
        midlet = (Emoticon) MIDletBridge.getCurrentMIDlet();
        // The canvas may not be current yet, so this polls for up to five seconds.
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(50);
            canvas = (EmoticonCanvas) Display.getDisplay(midlet).getCurrent();
        }
    }

    /** A field of the object, private or not, as an int where it is a number. */
    protected static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(target);
        // Numbers come back as Integer, so assertEquals with an int literal matches whatever the
        // field's width.
        return value instanceof Number ? (Object) ((Number) value).intValue() : value;
    }

    protected static Object get(String name) throws Exception {
        return get(canvas, name);
    }

    protected static void set(String name, Object value) throws Exception {
        Field field = EmoticonCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        // The value must suit the field's type. Field.set unboxes and only widens, so an Integer
        // fails on a byte field.
        field.set(canvas, value);
    }

    /** Presses the keys one after another, giving the timer a moment after each. */
    protected static void press(int... keys) throws Exception {
        for (int key : keys) {
            canvas.keyPressed(key);
            // The pause lets the MIDlet act on each key before the next one.
            Thread.sleep(60);
        }
    }

    /** Paints the current screen once more, off screen, so that a fault in it fails the test. */
    protected static void paint() {
        canvas.paint(Image.createImage(176, 220).getGraphics());
    }

    /** Waits up to five seconds for the canvas's field to reach the value. */
    protected static void await(String name, Object value) throws Exception {
        // 100 tries of 50 ms make five seconds. The assertion then reports the last value seen.
        for (int i = 0; i < 100 && !value.equals(get(name)); i++) {
            Thread.sleep(50);
        }
        assertEquals(name, value, get(name));
    }

    /** From the splash screen through the intro and the loading thread to the main menu. */
    protected static void toMenu() throws Exception {
        await("screen", 1);
        press(-5);
        await("screen", 2);
    }

    /** From the start to the send screen of the first category's first emoticon. */
    protected static void toSendScreen() throws Exception {
        toMenu();
        press(-5);
        await("screen", 3);
        press(-5);
        await("screen", 4);
        press(-6);
        await("screen", 6);
    }

    /** Types digits into the number field, which starts with "0". */
    protected static void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            // press takes int, so each digit goes as its character code: '9' as 57.
            press(digit);
        }
    }
}
