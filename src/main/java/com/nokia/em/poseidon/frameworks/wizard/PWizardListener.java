package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Listener for the navigation of a wizard: the model tells it when the user moves between pages,
 * cancels or finishes.
 */
public interface PWizardListener
{
    /**
     * Called after a move to the next page.
     * @param pPage event holding the current page.
     */
    void nextNotify(PWizardEvent pPage);

    /**
     * Called after a move to the previous page.
     * @param pPage event holding the current page.
     */
    void previousNotify(PWizardEvent pPage);

    /**
     * Called when the wizard is cancelled.
     */
    void cancelNotify();

    /**
     * Called when the wizard is finished.
     */
    void finishNotify();

    /**
     * Called when a page has been activated.
     * @param pPage event holding the current page.
     */
    void activateNotify(PWizardEvent pPage);
}
