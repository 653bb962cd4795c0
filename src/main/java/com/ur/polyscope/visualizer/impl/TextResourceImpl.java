/*
 * Provides localized UI strings from the "i18n/text" resource bundle, read through UTF8Control.
 * Lookups go to the bundle for the requested locale, while a separate root-locale bundle backs
 * getDefaultLocale. A missing or failing key never throws; callers get the key wrapped in
 * exclamation marks instead. The injected constructor takes its locale from the LocaleProvider and
 * delegates to the Locale constructor.
 */
package com.ur.polyscope.visualizer.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.polyscope.visualizer.TextResource;
import com.ur.util.IterableEnumerationWrapper;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;

public class TextResourceImpl implements TextResource
{
    private final String fileName = "i18n/text";

    private ResourceBundle resource;
    private ResourceBundle defaultResource;

    @Inject
    public TextResourceImpl(LocaleProvider provider)
    {
        this(provider.getLocale());
    }

    public TextResourceImpl(Locale locale)
    {
        // The root-locale bundle is kept apart from the localized one so getDefaultLocale can
        // expose only the base strings.
        defaultResource = ResourceBundle.getBundle(fileName, Locale.ROOT, new UTF8Control());
        resource = ResourceBundle.getBundle(fileName, locale, new UTF8Control());
    }

    /**
     * Used only by getDefaultLocale, with both fields set to the same root bundle, so the returned
     * instance resolves every key against the root locale alone.
     */
    private TextResourceImpl(ResourceBundle defaultBundle)
    {
        defaultResource = defaultBundle;
        resource = defaultBundle;
    }

            public String Configuration()
            {
                try
                {
                    return resource.getString("Configuration");
                }
                catch (Exception e)
                {
                    // missing string
                    return "!Configuration!";
                }
            }
            public String errorInSettingLinkParameters(int id)
            {
                try
                {
                    // replaceAll takes a regex, so the braces and colon of the "{id:int}"
                    // placeholder are escaped; for id 7, "Link {id:int} failed" becomes "Link 7
                    // failed".
                    String result = resource.getString("Error_in_setting_Link_parameters");
                    // within text, so we should insert the injected text
                     result = result.replaceAll("\\{id\\:int\\}", id + "");
                    return result;
                }
                catch (Exception e)
                {
                    // missing string
                    return "!Error_in_setting_Link_parameters!";
                }
            }
    
    @Deprecated
    public String get(String key)
    {
        try
        {
            return resource.getString(key);
        }
        catch (Exception e)
        {
            // Example: a missing key "Foo" yields "!Foo!", so absent translations show up in the
            // UI rather than failing.
            return "!" + key + "!";
        }
    }

    public boolean contains(String key)
    {
        // ResourceBundle.containsKey also searches parent bundles, so a key defined only in a
        // fallback bundle still counts as present.
        return resource.containsKey(key);
    }

    public Iterable<String> getKeys()
    {
        return new IterableEnumerationWrapper<String>(resource.getKeys());
    }

    public TextResource getDefaultLocale()
    {
        return new TextResourceImpl(defaultResource);
    }
}
