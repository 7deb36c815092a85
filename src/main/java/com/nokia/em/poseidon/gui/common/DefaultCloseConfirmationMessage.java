/*
 * Answers close confirmations with a yes/no dialog whose question comes from this class's resource
 * bundle, with the action filled in. Each question method ends in confirm, which returns true only
 * for Yes. The stop variants share one question key and the continue variants another; the
 * overloads that take a name or an editor-specific question ignore them and ask the same question.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Close confirmations as yes/no questions. Registered as a runtime object in
 * PoseidonConfiguration.xml; views that close while an operation runs look it up with
 * getObject(CloseConfirmationMessage.class).
 */
public class DefaultCloseConfirmationMessage implements CloseConfirmationMessage {

    /**
     * Bundle looked up by getClass(); confirm reads the two question keys from it.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());

    @Override
    public boolean stopAndDisconnectRequested(Component parent, String dialogName, String action) {
        return confirm(parent, dialogName, "CloseConfirmation_Stop_Question", action);
    }

    @Override
    public boolean closeAndContinueRequested(Component parent, String dialogName, String action) {
        return confirm(parent, dialogName, "CloseConfirmation_Continue_Question", action);
    }

    @Override
    public boolean closeAndContinueRequested(Component parent, String dialogName, String action, String name) {
        // The name is dropped, so this asks the same question as the three-argument form.
        return closeAndContinueRequested(parent, dialogName, action);
    }

    @Override
    public boolean closeAndContinueRequested(Component parent, String dialogName, String action, String name,
            String editorSpecificQuestion) {
        // The name and the editor-specific question are both dropped.
        return closeAndContinueRequested(parent, dialogName, action);
    }

    @Override
    public boolean closeAndStopRequested(Component parent, String dialogName, String action, String name) {
        // The name is dropped; the answer comes from the stop question.
        return closeAndStopRequested(parent, dialogName, action);
    }

    @Override
    public boolean closeAndStopRequested(Component parent, String dialogName, String action) {
        return confirm(parent, dialogName, "CloseConfirmation_Stop_Question", action);
    }

    /**
     * The views close themselves after the question, so nothing is left to do here.
     */
    @Override
    public void operationFinished(Component window) {
    }

    private boolean confirm(Component parent, String dialogName, String questionKey, String action) {
        // The action becomes argument 0 of the bundle pattern, so quotes and braces in that text
        // follow MessageFormat rules.
        String question = MessageFormat.format(myResourceBundle.getString(questionKey), action);
        // No, or closing the dialog, gives a value other than YES_OPTION and therefore false.
        return JOptionPane.showConfirmDialog(parent, question, dialogName, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
