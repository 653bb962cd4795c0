/*
 * Contract for the overlay widgets: event dispatch, naming, and rendering via PostRenderer.
 */
package com.ur.polyscope.visualizer;

import java.awt.AWTEvent;

public interface J3DComponent extends PostRenderer {

    void dispatchEvent(AWTEvent event);

    String getName();

    void setName(String string);

}
