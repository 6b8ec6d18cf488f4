package com.facebook.internal.a.b;

// Stand-in for the Facebook SDK's error report comparator: newest report first.

import java.util.Comparator;

final class b_2 implements Comparator<a_2> {

  @Override
  public int compare(a_2 first, a_2 second) {
    return first.a(second);
  }
}
