/*
 * Checked exception that GetOpt.getValue throws when an option has no value.
 */
package net.cydelix.mjlib.util;

/**
 * GetOptでオプションの値が無い場合に投げる
 */
public class GetOptException extends Exception {
    public GetOptException(String s) {
	super(s);
    }
}
