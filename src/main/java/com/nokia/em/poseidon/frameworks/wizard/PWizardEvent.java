package com.nokia.em.poseidon.frameworks.wizard;

import java.util.EventObject;

/**
 * Event class for wizard models.
 * 
 * @see java.util.EventObject
 */
public class PWizardEvent extends EventObject
{
    /**
     * Constructor.
     * @param pCurrentPage the current page of the wizard during the event.
     */
    public PWizardEvent(final PWizardPage pCurrentPage)
    {
        // The page becomes the EventObject source, so it must not be null: EventObject rejects a
        // null source with IllegalArgumentException.
        super(pCurrentPage);
    }
    
    /**
     * @return the current page of the wizard model.
     */
    public PWizardPage getCurrentPage()
    {
        // The cast is safe only because the constructor accepts nothing but a PWizardPage as
        // source.
        return (PWizardPage)getSource();
    }
}
