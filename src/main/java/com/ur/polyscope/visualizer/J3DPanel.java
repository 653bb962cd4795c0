/*
 * Groups overlay components so they can be handled as one. Each event and each render call goes to
 * every child in insertion order. No bounds check is done here; each child decides for itself
 * whether an event concerns it, and later children paint over earlier ones.
 */
package com.ur.polyscope.visualizer;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.J3DGraphics2D;

public class J3DPanel implements J3DComponent
{

  private String            name;

  private List<J3DComponent> children = new ArrayList<J3DComponent>();

  public J3DPanel()
  {
  }

  public void dispatchEvent(final AWTEvent e)
  {
    for (J3DComponent each : children)
    {
      each.dispatchEvent(e);
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  public void add(final J3DComponent component)
  {
    children.add(component);
  }

  public void render(final J3DGraphics2D g2d)
  {
    for (J3DComponent each : children)
    {
      each.render(g2d);
    }
  }

  public Iterable<J3DComponent> getChildren()
  {
    return children;
  }
}
