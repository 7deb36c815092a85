/*
 * Combo box that carries a class name, empty until set, and a localized text for an empty entry,
 * read from the resource bundle when the box is built.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.widgets.PComboBox;

/**
 * Combo box for RAML editing.
 */
public class RAMLComboBox extends PComboBox {
    private String myClassName = "";
    private String myEmptyItem = I18n.getI18n().getBundle(RAMLComboBox.class).getString("RAMLEdit.New");

    public String getClassName() {
        return myClassName;
    }
    public void setClassName(String className) {
        myClassName = className;
    }
    public String getEmptyItem() {
        return myEmptyItem;
    }
}
