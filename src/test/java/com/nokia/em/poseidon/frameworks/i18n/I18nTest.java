/*
 * Exercises the i18n framework after a test configuration is loaded on top of the shipped one. It
 * covers finding bundles by name, by class and by package, and the fallback to the base bundle. It
 * also covers typed values (text, mnemonic, icon) and a second locale, the Swing localizer
 * labelling a component tree by component names, and a reset of the I18n singleton. Each test
 * relies on the @Before step having loaded the test configuration into the current singleton.
 * After a reset, the test bundle is no longer there.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.util.SingletonResetter;

import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

public class I18nTest {

    /**
     * The configuration that declares TestBundle and maps this package and the localizer packages
     * to it.
     */
    private static final String TEST_CONFIGURATION = "/com/nokia/em/poseidon/frameworks/i18n/test_i18n.xml";
    /**
     * A key of the Print bundle, read below both directly and through TestBundle's fallback.
     */
    private static final String PRINT_TITLE_KEY = "PPrintDialog.printDialogView_Text";

    @Before
    public void loadTestConfiguration() throws ConfigurationFileParsingException {
        // the first getI18n() inside loads the shipped configuration before this one
        I18nConfigurator.getI18nConfigurator().loadConfiguration(TEST_CONFIGURATION);
    }

    @Test
    public void bundlesAreFoundByClassPackageAndBase() {
        I18n i18n = I18n.getI18n();
        ResourceBundle test = i18n.getBundle("TestBundle");
        // This class, a localizer class and a class one package deeper must all resolve to the
        // very same TestBundle instance. A class that no mapping covers, such as String, gets the
        // base bundle.
        assertSame(test, i18n.getBundle(I18nTest.class));
        assertSame(test, i18n.getBundle(Localizer.class));
        assertSame(test, i18n.getBundle(SwingHierarchyIterator.class));
        assertSame(i18n.getBaseBundle(), i18n.getBundle(String.class));
        assertEquals("Hello", i18n.getBaseBundle().getString("Test.Greeting_Text"));
        assertEquals("Print", i18n.getBundle("Print").getString(PRINT_TITLE_KEY));
        // keys of other bundles are found through the base bundle
        assertEquals("Print", test.getString(PRINT_TITLE_KEY));
        assertEquals("Close", test.getString("CloseAction_Text"));
        // A key that no bundle knows yields null rather than a missing-resource exception.
        assertNull(test.getString("No.Such_Text"));
    }

    @Test
    public void valuesAndOtherLocale() {
        ResourceBundle test = I18n.getI18n().getBundle("TestBundle");
        assertEquals("Hello", test.getString("Test.Greeting_Text"));
        // Mnemonic keys resolve to KeyEvent codes, and an absent key gives -1 instead of throwing.
        assertEquals(KeyEvent.VK_O, test.getMnemonic("OkButton_Mnemonic"));
        assertEquals(-1, test.getMnemonic("No.Such_Mnemonic"));
        // An icon key loads a 16-pixel image. A key whose value is plain text gives null, not a
        // broken icon.
        assertEquals(16, test.getImageIcon("OkButton_Icon").getIconWidth());
        assertNull(test.getImageIcon("Test.Greeting_Text"));

        // The Finnish bundle overrides the greeting but not OkButton_Text, which falls back to the
        // default value OK.
        ResourceBundle finnish = I18n.getI18n().getBundle("TestBundle", new Locale("fi"));
        assertEquals("Hei", finnish.getString("Test.Greeting_Text"));
        assertEquals("OK", finnish.getString("OkButton_Text"));
        // Bundles are cached per base name and locale: the same pair returns the same instance,
        // and the Finnish lookup leaves the default bundle as it was.
        assertSame(finnish, I18n.getI18n().getBundle("TestBundle", new Locale("fi")));
        assertSame(test, I18n.getI18n().getBundle("TestBundle"));
    }

    @Test
    public void swingLocalizerLabelsComponentsByName() {
        // Only named components are localized, using keys made of the component name plus a
        // suffix. OkButton gets text, mnemonic, tooltip and icon, while Unknown has no keys and
        // keeps its text and its empty tooltip.
        JButton ok = new JButton();
        ok.setName("OkButton");
        JLabel other = new JLabel("unchanged");
        other.setName("Unknown");
        // The button sits one panel deeper, so the iterator has to descend into nested containers
        // to reach it.
        JPanel inner = new JPanel();
        inner.add(ok);
        JPanel root = new JPanel();
        root.add(inner);
        root.add(other);

        // The localizer is looked up by the name the configuration registered it under, and it
        // needs a bundle before it walks the hierarchy.
        Localizer localizer = LocalizerRegistry.lookup("swing");
        localizer.setResourceBundle(I18n.getI18n().getBundle(I18nTest.class));
        localizer.localizeObjectHierarchy(new SwingHierarchyIterator(root));

        assertEquals("OK", ok.getText());
        assertEquals(KeyEvent.VK_O, ok.getMnemonic());
        assertEquals("Accept", ok.getToolTipText());
        assertNotNull(ok.getIcon());
        assertEquals("unchanged", other.getText());
        assertNull(other.getToolTipText());
    }

    @Test
    public void resetI18nLoadsAgain() throws ConfigurationFileParsingException {
        I18n first = I18n.getI18n();
        Localizer swing = LocalizerRegistry.lookup("swing");
        // After the reset, the next getI18n() builds a new instance that loads only the shipped
        // configuration; the @Before configuration is not applied again.
        SingletonResetter.reset(first);

        I18n second = I18n.getI18n();
        assertNotSame(first, second);
        // TestBundle came only from the test configuration, so it is gone, while Print from the
        // shipped configuration remains.
        assertNull(second.getBundle("TestBundle"));
        assertEquals("Print", second.getBundle("Print").getString(PRINT_TITLE_KEY));
        // the configuration loaded again reuses the localizer registered under its name
        assertSame(swing, LocalizerRegistry.lookup("swing"));
    }
}
