/*
 * Four public static final String constants are compile-time constants, so javac inlines them into
 * every class that reads them. Changing them therefore needs those classes recompiled.
 */
package org.calneria.billing;

// the app's base64 public key from the Play Console, in four parts
public class PublicKeyParts {
	public static final String part1 = "YOUR_BASE64_PUBLIC_KEY_PART1";
	public static final String part2 = "YOUR_BASE64_PUBLIC_KEY_PART2";
	public static final String part3 = "YOUR_BASE64_PUBLIC_KEY_PART3";
	public static final String part4 = "YOUR_BASE64_PUBLIC_KEY_PART4";
}
