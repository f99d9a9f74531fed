/*
 * Uses the credit record store directly: a new store reads null, and two writes leave a single
 * record holding the second value.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CreditStoreTest extends MidletTest {
    @Test
    public void anEmptyStoreReadsNullAndEachWriteReplacesTheOneRecord() throws Exception {
        RecordStore store = CreditStore.openStore("CreditStoreTest");
        CreditStore credits = new CreditStore(canvas);
        assertNull(credits.readLastRecord(store));
        assertTrue(CreditStore.writeRecord(store, new byte[] {0, 0, 0, 50}));
        assertTrue(CreditStore.writeRecord(store, new byte[] {0, 0, 0, 49}));
        // The second write replaced the first instead of adding one, so the count stays 1 and the
        // record reads 49.
        assertEquals(1, store.getNumRecords());
        assertArrayEquals(new byte[] {0, 0, 0, 49}, credits.readLastRecord(store));
        CreditStore.closeStore(store);
    }
}
