package com.ur.polyscope.visualizer;

/**
 * The zoom slider passes newValue as a fraction from 0 to 1.
 */
public interface ValueChangeListener {
	/**
	 * Value of the component changed
	 * @param newValue
	 */
	public void valueChanged(double newValue);
}
