package com.nokia.em.poseidon.gui.common.events;

import java.util.EventObject;

/**
 * Event sent when a dialog is closed.
 */
public class DialogCloseEvent extends EventObject {

   /**
    * Constructor.
    * 
    * @param source
    *          The Object on which the Event initially occurred.
    */
   public DialogCloseEvent(Object source) {
      // The source is the object on which the event initially occurred, normally the dialog that
      // was closed.
      super(source);
   }
}
