/*
 * Turns a slider value between 0 and 1 into a camera distance and moves the view by the difference
 * from the current distance in view[0].
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.ValueChangeListener;
import com.ur.polyscope.visualizer.viewfacade.IToolView;

public class AdjustZoomChangeListener implements ValueChangeListener{
	private final ViewBehaviorHolder moveTabRobotModel;

	public AdjustZoomChangeListener(ViewBehaviorHolder moveTabRobotModel) {
		this.moveTabRobotModel=moveTabRobotModel;
	}
	
	@Override
	public void valueChanged(double newValue) {
		double deltaDistanceValue = 0;
		double[] view = moveTabRobotModel.getJoggableGeomFeature().getView();
		if (moveTabRobotModel.getJoggableGeomFeature() instanceof IToolView) {
			// Tool views map 0..1 onto a distance of 1..3: newValue 0.5 targets 2, so with view[0]
			// at 2.5 the delta is 0.5 and moveView gets -0.5.
			deltaDistanceValue =  view[0] - (newValue * (3 - 1f) + 1f);
		} else {
			// Other views map 0..1 onto 0.3..5.0; for example, newValue 0.5 targets 2.65.
			deltaDistanceValue = view[0] - (newValue * (5 - 0.3) + 0.3);
		}
		moveTabRobotModel.getJoggableGeomFeature().moveView(-deltaDistanceValue, 0f,0f);
	}		
}
