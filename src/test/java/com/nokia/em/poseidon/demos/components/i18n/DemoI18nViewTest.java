package com.nokia.em.poseidon.demos.components.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class DemoI18nViewTest {

    private static Component named(Container root, String name) {
        for (Component child : root.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = named((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JComboBox combo(Container root) {
        for (Component child : root.getComponents()) {
            if (child instanceof JComboBox) {
                return (JComboBox) child;
            }
            if (child instanceof Container && combo((Container) child) != null) {
                return combo((Container) child);
            }
        }
        return null;
    }

    @Test
    public void choosingALocaleRelabelsTheNamedComponentsFromThatLocalesBundle() {
        DemoI18nView view = new DemoI18nView();
        JLabel label = (JLabel) named(view, "ConfigLabel");
        AbstractButton dialogButton = (AbstractButton) named(view, "DialogButton");
        assertEquals("Language of the configuration file: English", label.getText());
        assertEquals("Show Dialog", dialogButton.getText());
        assertNotNull(((JLabel) named(view, "ConfigIcon")).getIcon());

        JComboBox locales = combo(view);
        locales.setSelectedIndex(1);
        assertEquals("Asetustiedoston kieli: suomi", label.getText());
        assertEquals("N\u00e4yt\u00e4 valintaikkuna", dialogButton.getText());

        locales.setSelectedIndex(3);
        assertEquals("Mostrar di\u00e1logo", dialogButton.getText());
        assertEquals('M', dialogButton.getMnemonic());
        assertEquals("Abrir selector de archivos", ((AbstractButton) named(view, "FileChooserButton")).getText());
        assertEquals(0, ((JTextComponent) named(view, "TextScrollPane")).getText().indexOf("Este texto"));
    }
}
