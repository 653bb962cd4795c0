/*
 * Enumerates four kinds of position node: undefined, fixed, relative and variable.
 */
package com.ur.polyscope.visualizer.viewfacade;

public enum PositionNodeType {
  UNDEFINED,
  FIXED,
  RELATIVE,
  VARIABLE;

}
