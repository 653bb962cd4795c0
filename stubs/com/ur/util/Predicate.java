/* Stand-in for Universal Robots' com.ur.util library: a condition on a value (no member of it is called here). */
package com.ur.util;

public interface Predicate<T> {
}
