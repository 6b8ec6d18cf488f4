package com.facebook.internal.a.b;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** An error report that can be saved to a json file and read back from one. */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class a_2 {
  private static final String ERROR_MESSAGE_KEY = "error_message";
  private static final String TIMESTAMP_KEY = "timestamp";

  private @Nullable Long timestamp;
  private @Nullable String errorMessage;
  private String filename;

  // Timestamp is in whole seconds and names the file, e.g. 1500000000 gives
  // "error_log_1500000000.json", so two reports made in the same second share one file.
  public a_2(String errorMessage) {
    this.timestamp = System.currentTimeMillis()/1000;
    this.errorMessage = errorMessage;
    this.filename = (new StringBuffer()).append("error_log_").append(this.timestamp).append(".json").toString();
  }

  public a_2(File file) {
    this.filename = file.getName();
    JSONObject json = com.facebook.internal.a.e_2.a(this.filename, true);
    // With no json read back, timestamp and message stay null and c() returns false.
    if (json != null) {
      this.timestamp = json.optLong(TIMESTAMP_KEY, 0L);
      this.errorMessage = json.optString(ERROR_MESSAGE_KEY, null);
    }
  }

  /** Will save the error report to a file */
  public void d() {
    if (c()) {
      com.facebook.internal.a.e_2.a(filename, this.toString());
    }
  }

  /** Convert this object to a json representing it. It will return null if any json exception is raised */
  public @Nullable JSONObject b() {
    JSONObject json = new JSONObject();
    try {
      if (timestamp != null) {
        json.put(TIMESTAMP_KEY, timestamp);
      }
      json.put(ERROR_MESSAGE_KEY, errorMessage);
      return json;
    } catch (JSONException je) {
      return null;
    }
  }

  // Newest first by timestamp; a report whose timestamp is null sorts before any other.
  public int a(a_2 other) {
    if (this.timestamp == null) {
      return -1;
    } else if (other.timestamp == null) {
      return 1;
    } else {
      return other.timestamp.compareTo(this.timestamp);
    }
  }

  @Override
  public @Nullable String toString() {
    JSONObject json = this.b();
    return json == null ? null : json.toString();
  }

  /** Removes the file associated with this report */
  public void a() {
    com.facebook.internal.a.e_2.a(this.filename);
  }

  /** A report is valid when it has both a timestamp and an error message */
  public boolean c() {
    return this.errorMessage != null && this.timestamp != null;
  }

}
