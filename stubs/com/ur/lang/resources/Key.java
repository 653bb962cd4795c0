/* Stand-in for Universal Robots' com.ur.lang.resources library: the resource key of a text or an image. */
package com.ur.lang.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Key {
    String value();
}
