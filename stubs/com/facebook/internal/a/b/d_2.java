package com.facebook.internal.a.b;

// Stand-in for the Facebook SDK's error report file filter: error_log_<seconds>.json.

import java.io.File;
import java.io.FilenameFilter;

final class d_2 implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return name.matches("error_log_[0-9]+\\.json");
  }
}
