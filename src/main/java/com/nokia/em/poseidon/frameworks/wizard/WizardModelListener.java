package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Listener told when the groups or pages of a wizard model change.
 */
public interface WizardModelListener
{
    /**
     * @param pModel the model that was updated.
     */
    void modelUpdated(PWizardModeling pModel);
}
