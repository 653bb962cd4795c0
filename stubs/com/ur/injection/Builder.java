/* Stand-in for Universal Robots' com.ur.injection library: the host's builder, handed in to the bundle. */
package com.ur.injection;

public interface Builder {
}
