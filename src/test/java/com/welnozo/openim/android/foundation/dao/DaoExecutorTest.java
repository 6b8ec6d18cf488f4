/*
 * Tests the executor that opens a DAO by its class and runs a task against it. It runs tasks
 * synchronously, returning an outcome that holds the value or the error, or asynchronously,
 * delivering the result to onResult on the main looper. NotesDao builds a one-table database, and
 * the static changed flag drives its needsRebuild answer. setUp resets app state and the flag
 * before each test, so rows and rebuild state don't leak between tests. The DaoTasks builder is
 * expected to run tasks the same way.
 */
package com.welnozo.openim.android.foundation.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.welnozo.openim.android.foundation.dbtask.DaoTasks;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoExecutorTest {

    /**
     * Read by needsRebuild. It is set per test because the DAO is handed over as a class, not as
     * an instance the test could configure.
     */
    static boolean changed;

    static class NotesDao extends Dao<Object, Long> {
        NotesDao() {
        }

        @Override
        protected AbstractDaoSession getDaoSession() {
            // No greenDAO session is used. The tests work only through the helper's raw databases.
            return null;
        }

        @Override
        public boolean needsRebuild() {
            return changed;
        }

        @Override
        protected String getDbName() {
            return "notes";
        }

        @Override
        protected String getDbSuffix() {
            return ".db";
        }

        @Override
        protected int getDbVersion() {
            return 1;
        }

        @Override
        protected String getTableName() {
            return "NOTES";
        }

        @Override
        protected void onCreate(DaoHelper daoHelper) {
            // Creates the single table that every insert and count in these tests relies on.
            daoHelper.getWritableDb().execSQL("CREATE TABLE NOTES (TEXT TEXT)");
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion, DaoHelper daoHelper) {
        }

        @Override
        protected void onDowngrade(int oldVersion, int newVersion, DaoHelper daoHelper) {
        }

        /**
         * COUNT(*) always returns exactly one row, so moveToFirst lands on it. The
         * try-with-resources closes the cursor.
         */
        int count() {
            try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM NOTES", null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }
    }

    static class Insert extends DaoExecutor.SyncDaoTask<NotesDao, String, Integer> {
        @Override
        public Integer execute(String text, NotesDao dao) {
            // Throwing here exercises runSync's error path: the exception is expected back inside
            // the outcome rather than thrown to the caller.
            if (text == null) {
                throw new IllegalArgumentException("no text");
            }
            dao.helper.getWritableDatabase().execSQL("INSERT INTO NOTES VALUES (?)", new Object[]{text});
            // Returning the row count after each insert gives a checkable number: 1 after "a",
            // then 2 after "b".
            return dao.count();
        }
    }

    @Before
    public void setUp() throws Exception {
        // The expected counts of 1 and 2 assume each test starts with an empty NOTES table.
        com.bririlin.mix.AppHarness.reset();
        changed = false;
    }

    @Test
    public void runSyncGivesTheOutcomeAndTheError() {
        DaoExecutor.SyncDaoTask.Outcome<Integer> first = DaoExecutor.runSync(NotesDao.class, "a", new Insert());
        assertEquals(Integer.valueOf(1), first.getValue());
        assertNull(first.getError());
        assertEquals(Integer.valueOf(2), DaoExecutor.runSync(NotesDao.class, "b", new Insert()).getValue());

        // Null text makes Insert throw, and the failure comes back as the outcome's error.
        DaoExecutor.SyncDaoTask.Outcome<Integer> failed = DaoExecutor.runSync(NotesDao.class, null, new Insert());
        assertTrue(failed.getError() instanceof IllegalArgumentException);

        // Once needsRebuild reports true, the task is expected to be refused: no value, and an
        // error whose message mentions the change.
        changed = true;
        DaoExecutor.SyncDaoTask.Outcome<Integer> stale = DaoExecutor.runSync(NotesDao.class, "c", new Insert());
        assertNull(stale.getValue());
        assertTrue(stale.getError().getMessage().contains("DB is Changed"));
    }

    @Test
    public void runAsyncDeliversOnTheMainLooper() throws Exception {
        List<Object> results = new ArrayList<>();
        // Under Robolectric the test thread is the main looper thread, so onResult has to run on
        // this thread.
        Thread main = Thread.currentThread();
        DaoExecutor.runAsync(NotesDao.class, "x", new DaoExecutor.AsyncDaoTask<NotesDao, String, Integer>() {
            @Override
            public Integer execute(String text, NotesDao dao) {
                dao.helper.getWritableDatabase().execSQL("INSERT INTO NOTES VALUES (?)", new Object[]{text});
                return dao.count();
            }

            @Override
            public void onResult(String param, Integer result, Throwable ex) {
                assertSame(main, Thread.currentThread());
                // Records param, result and error as one string. "x1null" means param x, one row,
                // and no error.
                results.add(param + result + ex);
            }
        });
        // The task runs off the main thread. Sleeping and then idling the looper lets its posted
        // result be delivered, for up to about five seconds.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[x1null]", results.toString());
    }

    @Test
    public void daoTasksBuilderRunsTheSameWay() throws Exception {
        DaoTasks.TaskResult<Integer> result = DaoTasks.builder(NotesDao.class).runSync("n",
                new DaoTasks.SyncDaoTask<NotesDao, String, Integer>() {
                    @Override
                    public Integer execute(String text, NotesDao dao) {
                        dao.helper.getWritableDatabase().execSQL("INSERT INTO NOTES VALUES (?)", new Object[]{text});
                        return dao.count();
                    }
                });
        assertEquals(Integer.valueOf(1), result.getValue());

        List<Object> results = new ArrayList<>();
        DaoTasks.builder(NotesDao.class).runAsync("m", new DaoTasks.AsyncDaoTask<NotesDao, String, Integer>() {
            @Override
            public Integer execute(String text, NotesDao dao) {
                // An exception thrown from execute is expected to arrive as ex in onResult instead
                // of escaping the worker.
                throw new IllegalStateException("boom");
            }

            @Override
            public void onResult(String param, Integer value, Throwable ex) {
                results.add(ex.getMessage());
            }
        });
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[boom]", results.toString());
    }
}
