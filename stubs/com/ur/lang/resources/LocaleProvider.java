/* Stand-in for Universal Robots' com.ur.lang.resources library: the locale of the user interface. */
package com.ur.lang.resources;

import java.util.Locale;

public interface LocaleProvider {
    Locale getLocale();
}
