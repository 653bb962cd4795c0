/*
 * Checks that the bundle's services binder, installed in a Guice injector next to a locale
 * provider that gives German, binds TextResource to TextResourceImpl. It also checks that an
 * English TextResourceImpl reads the bundle's texts, fills in arguments, and answers for unknown
 * keys with a marked placeholder rather than an exception.
 */
package com.ur.polyscope.visualizer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ur.injection.Binder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.resources.LocaleProvider;
import com.ur.polyscope.visualizer.TextResource;
import com.ur.polyscope.visualizer.example.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class TextResourceImplTest {

    @Test
    public void theStartedBundleBindsItsTextResource() throws Exception {
        final ServicesBinder servicesBinder = Host.startBundle();
        // The Guice binder is wrapped in the stub Binder, which the bundle uses to bind its
        // classes.
        Injector injector = Guice.createInjector(binder -> servicesBinder.bind(new Binder(binder)),
                binder -> binder.bind(LocaleProvider.class).toInstance(() -> Locale.GERMAN));
        assertTrue(injector.getInstance(TextResource.class) instanceof TextResourceImpl);
    }

    @Test
    public void readsTheTextsOfTheBundle() {
        TextResourceImpl texts = new TextResourceImpl(Locale.ENGLISH);
        assertEquals("Configuration", texts.Configuration());
        // The link number 3 is placed into the message text.
        assertEquals("Error in setting the parameters of link 3.", texts.errorInSettingLinkParameters(3));
        // An unknown key yields the key between exclamation marks, and contains reports false for
        // it.
        assertEquals("!Missing!", texts.get("Missing"));
        assertTrue(texts.contains("Configuration"));
        assertFalse(texts.contains("Missing"));
        List<String> keys = new ArrayList<String>();
        texts.getKeys().forEach(keys::add);
        // Sorting with a null comparator uses natural order, so the check does not depend on the
        // order getKeys returns.
        keys.sort(null);
        assertEquals(List.of("Configuration", "Error_in_setting_Link_parameters"), keys);
        // The default-locale resource gives the same English text here.
        assertEquals("Configuration", texts.getDefaultLocale().get("Configuration"));
    }
}
