/*
 * Holds one shared integer version number, fixed at 2.
 */
package com.gartevex.theme.constant;

public class VersionConstant {
  public static final int VERSION = 2;
}
