/*
 * Writes files into the directory that com.facebook.internal.a.e_2.a() names, then checks how this
 * package's e_2, a_2 and b_2 list, filter, order and delete them. The test expects only the
 * error_log files to be listed, the unparsable one to be gone once read, reports ordered from the
 * newest timestamp, and the listed files removed after e_2.a() while other.json stays.
 */
package com.facebook.internal.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportsTest {

    @Test
    public void reportsAreSavedReadBackListedNewestFirstAndDeletedOnceUploaded() {
        com.facebook.internal.a.e_2.a("error_log_100.json", "{\"timestamp\":100,\"error_message\":\"old\"}");
        com.facebook.internal.a.e_2.a("error_log_300.json", "{\"timestamp\":300,\"error_message\":\"new\"}");
        com.facebook.internal.a.e_2.a("error_log_200.json", "not json");
        com.facebook.internal.a.e_2.a("other.json", "{}");
        e_2.a("saved now");
        // Four files are expected: the three error_log files and the one saved just before;
        // other.json is not counted.
        assertEquals(4, e_2.b().length);

        List<a_2> reports = new ArrayList<>();
        for (File file : e_2.b()) {
            a_2 report = new a_2(file);
            // Only reports whose c() is true are kept; afterwards the not-json file must no longer
            // exist.
            if (report.c()) {
                reports.add(report);
            }
        }
        assertFalse(new File(com.facebook.internal.a.e_2.a(), "error_log_200.json").exists());
        Collections.sort(reports, new b_2());
        // The report saved during the test comes first, then timestamps 300 and 100.
        assertEquals("saved now", reports.get(0).b().optString("error_message"));
        assertEquals("new", reports.get(1).b().optString("error_message"));
        assertEquals("old", reports.get(2).b().optString("error_message"));

        e_2.a();
        assertEquals(0, e_2.b().length);
        assertTrue(new File(com.facebook.internal.a.e_2.a(), "other.json").exists());
        // Asking for a file that does not exist gives null.
        assertNull(com.facebook.internal.a.e_2.a("missing.json", false));
    }
}
