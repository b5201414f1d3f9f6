/*
 * Supplies static begin and end trace-section hooks whose bodies are empty, so each call does
 * nothing beyond the call itself; the private constructor blocks instances.
 */
package com.jaldator.bumptech.glide.util.pool;

/**
 * Trace section hooks for Glide calls; tracing is disabled, so these do nothing.
 */
public final class GlideTrace {
  private static final int MAX_LENGTH = 127;
  private static final boolean TRACING_ENABLED = false;

  private GlideTrace() {}

  public static void beginSection(String msg) {
  }

  public static void beginSectionFormat(String format, Object arg) {
  }

  public static void beginSectionFormat(String format, Object arg, Object arg1) {
  }

  public static void beginSectionFormat(String format, Object arg, Object arg1, Object arg2) {
  }

  public static void endSection() {
  }

  private static String truncateTag(String tag) {
    // Tags longer than 127 characters are cut to their first 126, so a 200-character tag comes
    // back with 126; tags of 127 or fewer return unchanged.
    return tag.length() > MAX_LENGTH ? tag.substring(0, MAX_LENGTH - 1) : tag;
  }
}
