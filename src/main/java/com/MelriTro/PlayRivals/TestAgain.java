/*
 * Returns a fixed string from a static method callable from Unity.
 */
package com.MelriTro.PlayRivals;

public class TestAgain {
    public static String ReturnString() { return "Static String again"; }
}
