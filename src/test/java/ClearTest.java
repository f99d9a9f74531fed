/*
 * Checks that clear removes the last typed digit from the number field. On a selected list entry,
 * it removes that entry and shifts the later ones up.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClearTest extends MidletTest {
    @Test
    public void clearDeletesADigitOrRemovesTheSelectedEntry() throws Exception {
        toSendScreen();
        type("12");
        // The field starts at "0", so "012" loses its last digit and reads "01".
        press(-8);
        assertEquals("01", get("inputText"));
        type("23456789");
        press(-5);
        type("987654321");
        press(-5);
        String[] numbers = (String[]) get("phoneNumbers");
        assertEquals("0987654321", numbers[0]);
        press(-2, -2, -8);
        assertEquals("clear on the last entry", 1, get("contactCount"));
        assertEquals("0987654321", numbers[0]);
        assertEquals("a", numbers[1]);
        for (int i = 1; i < 10; i++) {
            numbers[i] = "098765432" + i;
        }
        set("contactCount", 10);
        // With the count at 10, clearing entry 1 moves entry 2 up into it and leaves "a" in the
        // freed last slot.
        press(-8);
        assertEquals("clear on an entry of a full list", 9, get("contactCount"));
        assertEquals("0987654322", numbers[1]);
        assertEquals("a", numbers[9]);
    }
}
