package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventObject;

public class GuiEvent extends EventObject {

    /**
     * The command names the user gesture, such as a menu item or button name. It may be null.
     */
    private String myCommand; // user gesture: mouse click, menu item select
    // etc.

    public GuiEvent(Object source, String command) {
        super(source);
        this.myCommand = command;
    }

    /**
     * Returns specified command, e.g. menu item or button name
     * 
     * @return the command
     */
    public String getCommand() {
        return myCommand;
    }
        
    @Override
    public String toString() {
        return "GuiEvent{" +
                "source=" + source +
                ", myCommand='" + myCommand + '\'' +
                '}';
    }

}
