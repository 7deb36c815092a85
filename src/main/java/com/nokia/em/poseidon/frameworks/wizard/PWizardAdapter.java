/*
 * Gives the next, previous, cancel, finish and activate callbacks of PWizardListener empty bodies,
 * so a subclass overrides only the notifications it needs.
 */
package com.nokia.em.poseidon.frameworks.wizard;

/**
 * PWizardModel's fire methods call these on each registered listener: next, previous and activate
 * receive a PWizardEvent holding the model's current page, while cancel and finish take no
 * argument and are called on a copy of the listener set.
 */
public abstract class PWizardAdapter implements PWizardListener
{
    public PWizardAdapter()
    {
        // NOP.
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.wizard.PWizardListener#nextNotify(com.nokia.em.poseidon.frameworks.wizard.PWizardEvent)
     */
    public void nextNotify(final PWizardEvent pPage)
    {
        // NOP.
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.wizard.PWizardListener#previousNotify(com.nokia.em.poseidon.frameworks.wizard.PWizardEvent)
     */
    public void previousNotify(final PWizardEvent pPage)
    {
        // NOP.
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.wizard.PWizardListener#cancelNotify()
     */
    public void cancelNotify()
    {
        // NOP.
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.wizard.PWizardListener#finishNotify()
     */
    public void finishNotify()
    {
        // NOP.
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.poseidon.frameworks.wizard.PWizardListener#activateNotify(com.nokia.em.poseidon.frameworks.wizard.PWizardEvent)
     */
    public void activateNotify(final PWizardEvent pPage)
    {
        // NOP.
    }
}
