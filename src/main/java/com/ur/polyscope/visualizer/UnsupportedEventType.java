/*
 * Runtime exception whose message names the unsupported AWT event class, followed by the caller's
 * message on an indented second line.
 */
package com.ur.polyscope.visualizer;

import java.awt.AWTEvent;

public class UnsupportedEventType extends RuntimeException{

	public UnsupportedEventType(Class<? extends AWTEvent> eventClass, String message){
        super("Unsupported class type '"+eventClass.getName()+"':\n\t"+message);
    }

}
