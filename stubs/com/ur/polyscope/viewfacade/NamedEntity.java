/* Stand-in for Universal Robots' com.ur.polyscope.viewfacade library: an entity with a name. */
package com.ur.polyscope.viewfacade;

public interface NamedEntity {
}
