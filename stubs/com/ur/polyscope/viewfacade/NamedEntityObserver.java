/* Stand-in for Universal Robots' com.ur.polyscope.viewfacade library: observes named entities. */
package com.ur.polyscope.viewfacade;

public interface NamedEntityObserver<T extends NamedEntity> {
}
