package com.facebook.internal.a.b;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** An error report that can be saved to a json file and read back from one. */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class a_2 {
  // json key of the error message
  private static final String a = "error_message";
  // json key of the timestamp
  private static final String b = "timestamp";

  private @Nullable Long e;
  private @Nullable String d;
  private String c;

  // Timestamp is in whole seconds and names the file, e.g. 1500000000 gives
  // "error_log_1500000000.json", so two reports made in the same second share one file.
  public a_2(String errorMessage) {
    this.e = System.currentTimeMillis()/1000;
    this.d = errorMessage;
    this.c = (new StringBuffer()).append("error_log_").append(this.e).append(".json").toString();
  }

  public a_2(File file) {
    this.c = file.getName();
    JSONObject json = com.facebook.internal.a.e_2.a(this.c, true);
    // With no json read back, timestamp and message stay null and c() returns false.
    if (json != null) {
      this.e = json.optLong(b, 0L);
      this.d = json.optString(a, null);
    }
  }

  /** Will save the error report to a file */
  public void d() {
    if (c()) {
      com.facebook.internal.a.e_2.a(c, this.toString());
    }
  }

  /** Convert this object to a json representing it. It will return null if any json exception is raised */
  public @Nullable JSONObject b() {
    JSONObject json = new JSONObject();
    try {
      if (e != null) {
        json.put(b, e);
      }
      json.put(a, d);
      return json;
    } catch (JSONException je) {
      return null;
    }
  }

  // Newest first by timestamp; a report whose timestamp is null sorts before any other.
  public int a(a_2 other) {
    if (this.e == null) {
      return -1;
    } else if (other.e == null) {
      return 1;
    } else {
      return other.e.compareTo(this.e);
    }
  }

  @Override
  public @Nullable String toString() {
    JSONObject json = this.b();
    return json == null ? null : json.toString();
  }

  /** Removes the file associated with this report */
  public void a() {
    com.facebook.internal.a.e_2.a(this.c);
  }

  /** A report is valid when it has both a timestamp and an error message */
  public boolean c() {
    return this.d != null && this.e != null;
  }

}
