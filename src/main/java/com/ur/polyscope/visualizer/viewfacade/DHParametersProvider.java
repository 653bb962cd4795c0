/*
 * Supplies a DHParameters object to callers through one accessor method.
 */
package com.ur.polyscope.visualizer.viewfacade;

import com.ur.polyscope.visualizer.robot.DHParameters;

public interface DHParametersProvider {
  DHParameters DHparameters();
}
