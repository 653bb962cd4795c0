/*
 * Reports whether configuration data has not yet arrived from the controller.
 */
package com.ur.polyscope.visualizer.viewfacade;

public interface ConfigurationState {
  boolean configurationDataNotReceivedFromController();
}
