/*
 * Holds a setName call's feature, new name and join point, so the name change advice can run the
 * real name update when it proceeds.
 */
package com.ur.polyscope.visualizer.geom;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GeomFeature$AjcClosure1 extends AroundClosure
{
  public GeomFeature$AjcClosure1(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The indices follow the array that setName builds (feature, new name, join point); the body
    // returns nothing, hence null.
    GeomFeature.setName_aroundBody0((GeomFeature)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
