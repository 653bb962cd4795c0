/*
 * Single-method callback for drawing 2D content onto a Java 3D J3DGraphics2D; J3DComponent extends
 * it.
 */
package com.ur.polyscope.visualizer;

import javax.media.j3d.J3DGraphics2D;

public interface PostRenderer
{

  void render(J3DGraphics2D g2d);

}
