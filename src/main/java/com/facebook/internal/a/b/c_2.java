package com.facebook.internal.a.b;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONException;

/** Internal Callback to delete the files when they are successfully sent to the server */
final class c_2 implements GraphRequest.Callback {
  c_2(ArrayList reports) {
    this.reports = reports;
  }

  final ArrayList reports;

  /**
   * Report files are deleted only when b() is null and d() holds "success" as true; otherwise
   * every file stays on disk.
   */
  public void a(GraphResponse response) {
    try {
      if (response.b() == null) {
        if (response.d().getBoolean("success")) {
          int i = 0;
          while (this.reports.size() > i) {
            ((a_2) this.reports.get(i)).a();
            i++;
          }
        }
      }
    } catch (JSONException je) {
      // the files are kept when the response can't be read
    }
  }
}
