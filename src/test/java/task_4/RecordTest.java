/*
 * Checks, through reflective calls, that the score updater keeps each record store as a table
 * sorted by descending score, holding at most seven entries and one entry per name. Each test gets
 * a fresh store name. save writes one score to it, and table reloads the store into the canvas and
 * flattens its entries to "name=score" text.
 */
package task_4;

import static org.junit.Assert.assertEquals;
import static task_4.Phone.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The high-score tables that Tools.updateRecord keeps in the record stores.
 */
public class RecordTest {

    /**
     * Static, so it keeps counting across tests and each test writes to a store name no earlier
     * test used.
     */
    static int stores;
    String store;

    @Before
    public void newStore() throws Exception {
        start();
        store = "rmsTest" + stores++;
    }

    void save(String name, int score) throws Exception {
        call(type("Tools"), "updateRecord", name, score, 3, 2, store);
    }

    String table() throws Exception {
        // recordEntries is read from the canvas, so the store must be loaded first or the rows
        // would be stale.
        call(canvas, "loadRecordStore", store);
        Object[] rows = (Object[]) get(canvas, "recordEntries");
        String s = "";
        for (Object row : rows) {
            s += get(row, "name") + "=" + get(row, "score") + " ";
        }
        return s.trim();
    }

    @Test
    public void scoresAreKeptSortedAndAFullTableDropsTheLowest() throws Exception {
        save("a", 100);
        save("b", 300);
        save("c", 200);
        // The rows come out by score (300, 200, 100), not in the order they were saved.
        assertEquals("b=300 c=200 a=100", table());
        save("d", 700);
        save("e", 600);
        save("f", 500);
        save("g", 400);
        assertEquals("d=700 e=600 f=500 g=400 b=300 c=200 a=100", table());
        save("h", 50);
        // With seven rows the table is full, and 50 is below the lowest score (100), so nothing
        // changes.
        assertEquals("d=700 e=600 f=500 g=400 b=300 c=200 a=100", table());
        save("i", 450);
        // 450 lands between 500 and 400, and a=100 falls off the end.
        assertEquals("d=700 e=600 f=500 i=450 g=400 b=300 c=200", table());
    }

    @Test
    public void aNameKeepsOneEntryRaisedOnlyByAHigherScore() throws Exception {
        save("a", 100);
        save("b", 200);
        save("a", 50);
        // A lower score for an existing name neither adds a row nor lowers a=100.
        assertEquals("b=200 a=100", table());
        save("a", 300);
        // The higher score replaces a's row, which moves ahead of b=200.
        assertEquals("a=300 b=200", table());
    }
}
