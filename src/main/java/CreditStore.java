/*
 * Wraps the MIDP record store API for a store that keeps one data record. The static helpers open,
 * write and close a store, and readLastRecord fetches the record just below the next record ID.
 * Failures are printed and become a null store, null data or false rather than being thrown.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CreditStore {
    private int recordId;

    public CreditStore(EmoticonCanvas canvas) {
    }

    public static RecordStore openStore(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return store;
    }

    /**
     * Keeps getNextRecordID() minus one in recordId and reads that record. An empty store, or a
     * next ID of zero, gives null.
     */
    public final byte[] readLastRecord(RecordStore store) {
        byte[] data = null;
        try {
            if (store.getNumRecords() == 0) {
                return null;
            }
            this.recordId = store.getNextRecordID();
            if (this.recordId > 0) {
                this.recordId--;
                data = store.getRecord(this.recordId);
            }
            return data;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first write adds a record. Later writes overwrite the record just below the next ID, so
     * the store does not grow.
     */
    public static boolean writeRecord(RecordStore store, byte[] data) {
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                int nextId = store.getNextRecordID();
                nextId--;
                store.setRecord(nextId, data, 0, data.length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
