/*
 * The builder a_2 collects two ints, a string and two string sets, and its a() passes it to the
 * private constructor. That constructor copies the scalar values and copies the contents of both
 * sets into the instance's own sets, so later builder calls do not change an i that is already
 * built.
 */
package com.facebook.places.a;

import java.util.HashSet;
import java.util.Set;

/**
 * Immutable settings, built with {@link a_2}
 */
public final class i {

  private final Set<String> d = new HashSet<>();
  private final Set<String> e = new HashSet<>();
  private final int a;
  private final int b;
  private final String c;

  /**
   * Getter names do not match field names: a() returns the strings added with the builder's
   * a(String), and c() returns those added with b(String).
   */
  public Set<String> a() {return d; }

  public int b() {
    return a;
  }

  public Set<String> c() {
    return e;
  }

  public int d() {
    return b;
  }

  public String e() {
    return c;
  }

  private i(final a_2 builder) {
    this.a = builder.a;
    this.b = builder.b;
    this.c = builder.c;

    this.d.addAll(builder.d);
    this.e.addAll(builder.e);
  }

  public static class a_2 {
    private int a;
    private final Set<String> d = new HashSet<>();
    private final Set<String> e = new HashSet<>();
    private int b;
    private String c;

    public a_2 a(int value) {
      this.a = value;
      return this;
    }

    public a_2 b(int value) {
      this.b = value;
      return this;
    }

    public a_2 c(final String value) {
      this.c = value;
      return this;
    }

    public a_2 a(final String value) {
      d.add(value);

      return this;
    }

    public a_2 b(final String value) {
      e.add(value);

      return this;
    }

    public i a() {
      return new i(this);
    }
  }

}
