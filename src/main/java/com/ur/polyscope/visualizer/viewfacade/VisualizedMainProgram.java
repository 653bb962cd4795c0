/*
 * Declares no members, so it serves purely as a type.
 */
package com.ur.polyscope.visualizer.viewfacade;

public interface VisualizedMainProgram {
}
