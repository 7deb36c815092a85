/*
 * Builds the i18n demo view and finds its components by type and component name. Before any
 * selection they show English texts. Selecting combo indices 1 and 3 must relabel the same
 * component instances from that locale's bundle, including a button mnemonic and the opening of a
 * text component's content.
 */
package com.nokia.em.poseidon.demos.components.i18n;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class DemoI18nViewTest {

    @Test
    public void choosingALocaleRelabelsTheNamedComponentsFromThatLocalesBundle() {
        DemoI18nView view = new DemoI18nView();
        JLabel label = find(view, JLabel.class, "ConfigLabel");
        AbstractButton dialogButton = find(view, AbstractButton.class, "DialogButton");
        assertEquals("Language of the configuration file: English", label.getText());
        assertEquals("Show Dialog", dialogButton.getText());
        assertNotNull(find(view, JLabel.class, "ConfigIcon").getIcon());

        JComboBox locales = find(view, JComboBox.class);
        // In Swing, setSelectedIndex notifies the combo's listeners on the calling thread, so the
        // labels are already updated when the next assertion runs.
        locales.setSelectedIndex(1);
        assertEquals("Asetustiedoston kieli: suomi", label.getText());
        assertEquals("N\u00e4yt\u00e4 valintaikkuna", dialogButton.getText());

        locales.setSelectedIndex(3);
        assertEquals("Mostrar di\u00e1logo", dialogButton.getText());
        // The char widens to its int code, which is what getMnemonic returns.
        assertEquals('M', dialogButton.getMnemonic());
        assertEquals("Abrir selector de archivos", find(view, AbstractButton.class, "FileChooserButton").getText());
        // indexOf returns 0 only when the localized text starts with that phrase.
        assertEquals(0, find(view, JTextComponent.class, "TextScrollPane").getText().indexOf("Este texto"));
    }
}
