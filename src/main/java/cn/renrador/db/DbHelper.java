/*
 * Lets many callers share one writable SQLiteDatabase. The first borrower opens it and the last
 * one to release it closes it, and each borrower works inside its own transaction.
 * getDbWithTransaction takes a reference through openDatabase, waits for the lock to clear and
 * begins a transaction. commitAndClose or rollbackAndClose ends that transaction and releases the
 * reference through closeDatabase. Subclasses supply the schema in onCreate and onUpgrade.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable connection among callers by reference count; every getDbWithTransaction must
 * be paired with exactly one commitAndClose, or with rollbackAndClose when the work throws.
 */
public abstract class  DbHelper extends SQLiteOpenHelper{

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public SQLiteDatabase getDbWithTransaction() {
        SQLiteDatabase db = openDatabase();
        db.enableWriteAheadLogging();
        // Polls every 50 ms until the connection reports no lock held by this thread or any other;
        // an interrupt is only printed and polling goes on.
        boolean currentThreadHaveLock = db.isDbLockedByCurrentThread();
        boolean otherThreadHaveLock = db.isDbLockedByOtherThreads();
        while (currentThreadHaveLock || otherThreadHaveLock) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentThreadHaveLock = db.isDbLockedByCurrentThread();
            otherThreadHaveLock = db.isDbLockedByOtherThreads();
        }
        try {
            db.beginTransaction();
        } catch (RuntimeException ex) {
            closeDatabase();
            throw ex;
        }
        return db;
    }

    public void commitAndClose(SQLiteDatabase db) {
        try {
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Ends the transaction without marking it successful, so its work is rolled back, then drops
     * one reference.
     */
    public void rollbackAndClose(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } finally {
            closeDatabase();
        }
    }

    private synchronized SQLiteDatabase openDatabase() {
        // Synchronized so the count change and the open or close it triggers act as one step:
        // overlapping borrowers take the count from 0 to 1, which opens, then to 2, and releases
        // go 2 to 1 to 0, closing only on the last.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                mDatabase = this.getWritableDatabase();
            } catch (RuntimeException ex) {
                // Undoing the increment leaves the count at 0, so the next caller tries the open
                // again.
                mOpenCounter.decrementAndGet();
                throw ex;
            }
        }
        return mDatabase;
    }

    private synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }
}
