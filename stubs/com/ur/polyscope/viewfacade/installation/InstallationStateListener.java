/* Stand-in for Universal Robots' com.ur.polyscope.viewfacade.installation library: told when the installation changes. */
package com.ur.polyscope.viewfacade.installation;

public interface InstallationStateListener {
    void installationModified();
}
