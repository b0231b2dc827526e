/*
 * Checks the about screen against the test database: its text reports row counts and the schema,
 * and its button exports every table as an encrypted SQL script to external storage, or reports an
 * error when the target cannot be written.
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The about screen: the database's counts and schema, and the export of its encrypted SQL dump.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static int count(String text, String part) {
        // Counts matches by splitting; the -1 limit keeps trailing empty pieces, so "aXbX" split
        // on "X" gives three pieces and two matches. part is a regular expression, and the strings
        // passed here have no special characters.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void infoShowsCountsAndSchemaAndExportWritesTheEncryptedDump() throws Exception {
        copyDatabase();
        // AsyncTask work runs on the calling thread, so the export finishes inside performClick
        // and only its posted result waits for the main looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String info = text(screen, R.id.tv_crypt);
        // 4392 posts are 12 signs × 366 dates.
        assertTrue(info.contains("SIZE POST : 4392\nSIZE CATEGORY : 12"));
        assertTrue(info.contains("CREATE TABLE \"category\" (\n"));

        screen.findViewById(R.id.buttonCrypt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File dump = new File(Environment.getExternalStorageDirectory(), "com.lanteto.abraj/db/db_horoscope_3x_crypt.db.sql");
        String sql = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        assertTrue(sql.startsWith("BEGIN TRANSACTION;\nCREATE TABLE \"post\""));
        assertTrue(sql.endsWith("\nCOMMIT;"));
        assertEquals(12, count(sql, "INSERT INTO `category` VALUES "));
        assertEquals(4392, count(sql, "INSERT INTO `post` VALUES "));
        assertEquals(144, count(sql, "INSERT INTO `relation` VALUES "));
        assertEquals(12, count(sql, "INSERT INTO `random` VALUES "));
        // No sign name may appear in clear text, so the dumped values are encrypted.
        assertFalse(sql.contains("Aries"));
        assertTrue(text(screen, R.id.buttonCrypt), text(screen, R.id.buttonCrypt).matches("Finished in \\d+ ms"));
    }

    @Test
    public void anExportThatCannotWriteItsFileShowsTheErrorNotFinished() throws Exception {
        copyDatabase();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // A plain file takes the name of the export's directory, so the directory cannot be
        // created and the write fails.
        assertTrue(new File(root, "com.lanteto.abraj").createNewFile());
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        screen.findViewById(R.id.buttonCrypt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something went wrong", text(screen, R.id.buttonCrypt));
    }
}
