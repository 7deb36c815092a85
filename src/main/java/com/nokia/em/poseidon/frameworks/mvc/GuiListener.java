/*
 * Declares the callback that receives GuiEvent user commands fired by views.
 */
package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventListener;

public interface GuiListener extends EventListener {
    void processGuiEvent(GuiEvent event);
}
