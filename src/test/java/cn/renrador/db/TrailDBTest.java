/*
 * Checks TrailDB's note and trail storage under Robolectric. Every trail is on note "n", built by
 * trail() and read back per page by page() as "type:firstKey" strings. The tests cover note
 * creation, listing, renaming and page range, reading trails past reset types and key replacement,
 * last-page lookup, page deletion, and rollback of a failed write. closeDb runs after each test,
 * so each test starts by reopening the database.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.renrador.model.TrailObject;
import cn.renrador.model.TrailsObject;
import cn.renrador.model.symbol.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrailDBTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        TrailDB.closeDb();
    }

    /**
     * Builds a trail on note "n" whose start and end times are equal, with one Data item per key,
     * in the order given.
     */
    private static TrailsObject trail(int page, int type, long time, String... keys) {
        TrailsObject t = new TrailsObject();
        t.NoteKey = "n";
        t.Page = page;
        t.Type = type;
        t.StartTime = time;
        t.EndTime = time;
        for (String k : keys) {
            TrailObject o = new TrailObject();
            o.k = k;
            t.Data.add(o);
        }
        return t;
    }

    private void add(TrailsObject... trails) {
        for (TrailsObject t : trails) {
            TrailDB.addTrail(context, t);
        }
    }

    /** Type and first key of each trail on the page, in the order read. */
    private List<String> page(int page) {
        List<String> read = new ArrayList<String>();
        for (TrailsObject t : TrailDB.getTrails(context, "n", page)) {
            // Only the first key is shown, so every trail read here must carry at least one key,
            // or get(0) throws.
            read.add(t.Type + ":" + t.Data.get(0).k);
        }
        return read;
    }

    /**
     * Builds a note with only a key and a CreateTime, for the createNote overload that takes a
     * TrailsObject.
     */
    private static TrailsObject note(String key, long createTime) {
        TrailsObject t = new TrailsObject();
        t.NoteKey = key;
        t.CreateTime = createTime;
        return t;
    }

    @Test
    public void createdNoteIsReadByKeyAndKeptAcrossClose() {
        TrailDB.createNote(context, "n", DeviceType.PEN);
        // "android_tmp" is the key that getTmpNoteInfo is expected to return.
        TrailDB.createNote(context, "android_tmp", DeviceType.PHONE);
        // Closing before the reads makes them come from a reopened database, which shows the notes
        // were written out and not only held in memory.
        TrailDB.closeDb();

        TrailsObject read = TrailDB.getNoteInfo(context, "n");
        assertEquals("n", read.NoteKey);
        assertEquals(DeviceType.PEN.getValue(), read.DeviceType);
        assertEquals("android_tmp", TrailDB.getTmpNoteInfo(context).NoteKey);
        // An unknown key yields null, not an empty note.
        assertNull(TrailDB.getNoteInfo(context, "never"));
    }

    @Test
    public void noteListIsNewestFirstBeforeTheTime() {
        TrailDB.createNote(context, note("a", 100));
        TrailDB.createNote(context, note("c", 300));
        TrailDB.createNote(context, note("b", 200));

        // With time 300, the note at 300 is left out, so the bound is exclusive. The rest come
        // newest first, and each UpdateTime equals the time the note was created with.
        List<TrailsObject> list = TrailDB.getNoteList(context, 300);
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).NoteKey);
        assertEquals(200, list.get(0).UpdateTime);
        assertEquals("a", list.get(1).NoteKey);
    }

    @Test
    public void noteListStopsAtTwenty() {
        for (int i = 1; i <= 21; i++) {
            TrailDB.createNote(context, note("n" + i, i));
        }
        // All 21 notes, at times 1 to 21, fall before 100. Only the newest 20 come back, so n1 is
        // dropped and the list runs from n21 down to n2.
        List<TrailsObject> list = TrailDB.getNoteList(context, 100);
        assertEquals(20, list.size());
        assertEquals("n21", list.get(0).NoteKey);
        assertEquals("n2", list.get(19).NoteKey);
    }

    @Test
    public void noteIsRenamedAndItsDeviceTypeChanged() {
        TrailDB.createNote(context, "n", DeviceType.PHONE);
        TrailDB.updateNoteName(context, "n", "Physics");
        TrailDB.updateNoteDeviceType(context, "n", DeviceType.PEN);

        TrailsObject read = TrailDB.getNoteInfo(context, "n");
        assertEquals("Physics", read.Title);
        assertEquals(DeviceType.PEN.getValue(), read.DeviceType);
    }

    @Test
    public void noteInfoKeepsCreateTimeAndTakesPagesFromTrails() {
        TrailDB.createNote(context, note("n", 1234));
        TrailsObject read = TrailDB.getNoteInfo(context, "n");
        assertEquals(1234, read.CreateTime);
        assertEquals(1234, read.UpdateTime);
        // With no trails, both page bounds read 0.
        assertEquals(0, read.StartPage);
        assertEquals(0, read.EndPage);

        // Pages 5, 2 and 3 give a range of 2 to 5. The type 2 trail on page 3 counts like the
        // others.
        add(trail(5, 0, 1, "a"), trail(2, 0, 2, "b"), trail(3, 2, 3, "c"));
        read = TrailDB.getNoteInfo(context, "n");
        assertEquals(2, read.StartPage);
        assertEquals(5, read.EndPage);
    }

    @Test
    public void trailsAreReadBackWithTheirData() {
        // The page 2 trail is not returned for page 1, and both keys of the first trail come back
        // in order.
        add(trail(1, 0, 10, "s1", "s2"), trail(1, 1, 11, "photo"), trail(2, 0, 12, "other"));

        List<TrailsObject> read = TrailDB.getTrails(context, "n", 1);
        assertEquals(2, read.size());
        assertEquals(0, read.get(0).Type);
        assertEquals(10, read.get(0).StartTime);
        assertEquals(2, read.get(0).Data.size());
        assertEquals("s1", read.get(0).Data.get(0).k);
        assertEquals("s2", read.get(0).Data.get(1).k);
        assertEquals(1, read.get(1).Type);
        assertEquals("photo", read.get(1).Data.get(0).k);
    }

    @Test
    public void pageReadSkipsTrailsBeforeTheLatestReset() {
        // Type 13 drops only the earlier type 0 trails, so s1 goes and p1 stays. The results list
        // type 0 before type 1, each in time order, and omit the reset trail itself.
        add(trail(1, 0, 1, "s1"), trail(1, 1, 2, "p1"), trail(1, 13, 3, "clear-strokes"),
                trail(1, 0, 4, "s2"), trail(1, 1, 5, "p2"));
        assertEquals(Arrays.asList("0:s2", "1:p1", "1:p2"), page(1));

        // Type 11 drops the earlier type 1 trails, so p1 and p2 go while s2 stays.
        add(trail(1, 11, 6, "clear-photos"), trail(1, 0, 7, "s3"), trail(1, 1, 8, "p3"));
        assertEquals(Arrays.asList("0:s2", "0:s3", "1:p3"), page(1));

        // Type 10 drops every trail before it on the page, whatever its type.
        add(trail(1, 10, 9, "clear-all"), trail(1, 0, 10, "s4"), trail(1, 1, 11, "p4"));
        assertEquals(Arrays.asList("0:s4", "1:p4"), page(1));
    }

    @Test
    public void newerPhotoOrRecordWithTheSameKeyHidesTheOlder() {
        // The second "a", at time 3, replaces the one at time 1. Two trails remain: "a" at time 3
        // and "b" at time 2.
        add(trail(1, 1, 1, "a"), trail(1, 1, 2, "b"), trail(1, 1, 3, "a"));
        List<TrailsObject> read = TrailDB.getTrails(context, "n", 1);
        assertEquals(2, read.size());
        for (TrailsObject t : read) {
            assertEquals(t.Data.get(0).k.equals("a") ? 3 : 2, t.StartTime);
        }

        // A type 21 trail with key "b" hides the type 1 trail "b" and is not listed itself, so
        // only "a" is left.
        add(trail(1, 21, 4, "b"));
        assertEquals(Arrays.asList("1:a"), page(1));
    }

    @Test
    public void lastPageIsThePageOfTheLatestTypeTwoTrail() {
        // The result is 0 when the note has no trails.
        assertEquals(0, TrailDB.getNoteLastPage(context, "n"));
        // The type 2 trails are on page 3 at time 20 and page 5 at time 10. The later time wins,
        // giving 3, and the type 0 trail on page 7 is ignored.
        add(trail(3, 2, 20, "x"), trail(5, 2, 10, "y"), trail(7, 0, 30, "z"));
        assertEquals(3, TrailDB.getNoteLastPage(context, "n"));
    }

    @Test
    public void deletingAPageMovesLaterPagesDown() {
        add(trail(1, 0, 1, "p1"), trail(2, 0, 2, "p2"), trail(3, 0, 3, "p3"));
        // Page 2's trail is removed and page 3's trail becomes page 2, which leaves page 3 empty.
        TrailDB.delTrailPage(context, "n", 2);

        assertEquals(Arrays.asList("0:p1"), page(1));
        assertEquals(Arrays.asList("0:p3"), page(2));
        assertEquals(Collections.emptyList(), page(3));
    }

    @Test
    public void failedWriteIsUndoneAndLeavesTheDatabaseUsable() throws Exception {
        add(trail(1, 0, 1, "p1"), trail(2, 0, 2, "p2"));
        // Triggers stand in for a full disk: every later insert or update of a trail fails.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(
                context.getDatabasePath(TrailHelper.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        other.execSQL("create trigger no_insert before insert on T_Trails begin select raise(abort, 'full'); end");
        other.execSQL("create trigger no_update before update on T_Trails begin select raise(abort, 'full'); end");
        // The second connection is closed, with its triggers in place, before TrailDB writes
        // again.
        other.close();

        // On a worker, so that a transaction left open fails the test instead of hanging it.
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                // The blocked insert must surface as an SQLiteException; reaching fail() means it
                // did not.
                add(trail(1, 0, 3, "lost"));
                fail();
            } catch (SQLiteException expected) {
            }
            try {
                // Deleting page 1 removes p1 and must then renumber p2, which the update trigger
                // blocks. The test expects the whole step to be undone, including the delete.
                TrailDB.delTrailPage(context, "n", 1);
                fail();
            } catch (SQLiteException expected) {
            }
        }).get(30, TimeUnit.SECONDS);
        // Both pages are unchanged: "lost" was not added, and the deletion of page 1 was undone.
        assertEquals(Arrays.asList("0:p1"), page(1));
        assertEquals(Arrays.asList("0:p2"), page(2));
    }
}
