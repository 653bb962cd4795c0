/*
 * Supplies localized strings: two typed methods bound to resource keys through @Key, plus raw
 * lookup, membership test and key listing by string.
 */
package com.ur.polyscope.visualizer;

import com.ur.lang.resources.Key;

public interface TextResource {
    @Key("Error_in_setting_Link_parameters")
    String errorInSettingLinkParameters(int linkNumber);

    @Key("Configuration")
    String Configuration();

    String get(String key);
    boolean contains(String key);
    Iterable<String> getKeys();
}
