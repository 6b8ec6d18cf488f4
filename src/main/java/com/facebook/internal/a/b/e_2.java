package com.facebook.internal.a.b;

import android.support.annotation.RestrictTo;

import com.facebook.A;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/** Facebook SDK Internal use only.
 *  This class will handle the save and upload of error reports.
 */

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class e_2 {
  private static final int MAX_REPORTS_PER_UPLOAD = 1000;

  /** Will save a report with the given message to a file. Failures are ignored. */
  public static void a(final String message) {
    try {
      a_2 report = new a_2(message);
      report.d();
    } catch (Exception e) {
      // Failed to save report
    }
  }

  /** This call will list all the available error reports inside storage.
   * @return an array of File representing the error reports.
   */
  public static File[] b() {
    File file = com.facebook.internal.a.e_2.a();
    // A null from the lookup gives an empty array, so c() then uploads nothing.
    return file == null ? new File[0] : file.listFiles(new d_2());
  }

  /** This call will try to upload all the valid error reports inside storage. */
  public static void c() {
    File[] reportFiles = b();
    ArrayList<a_2> reports = new ArrayList<>();
    for (File file : reportFiles) {
      a_2 report = new a_2(file);
      // Reports lacking a timestamp or message are neither sent nor deleted.
      if (report.c()) {
        reports.add(report);
      }
    }

    // Sorting comes before the cap, so the order of b_2 decides which 1000 reports are sent when
    // more exist.
    Collections.sort(reports, new b_2());
    JSONArray reportsArray = new JSONArray();

    int i = 0;
    while (i < reports.size() && i < MAX_REPORTS_PER_UPLOAD) {
      reportsArray.put(reports.get(i));
      i++;
    }

    // Only the reports sent are deleted once the upload is accepted.
    com.facebook.internal.a.e_2.a("error_reports", reportsArray, new c_2(new ArrayList<>(reports.subList(0, i))));
  }

  /** Uploads the error reports only when {@link A#j()} allows it. */
  public static void a() {
    if (A.j()) {
      c();
    }
  }

}
