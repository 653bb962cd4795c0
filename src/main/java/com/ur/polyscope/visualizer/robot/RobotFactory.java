/*
 * Builds Robot3D instances from a fixed set of collaborators supplied through javax.inject
 * constructor injection, and pairs them with an appearance and visualization type given on each
 * call. The factory holds no other state. Every build call returns a new Robot3D that shares the
 * same provider, dialog-creator and text-resource objects with all robots built before it.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.polyscope.visualizer.TextResource;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.viewfacade.DHParametersProvider;
import com.ur.swing.dialog.WarningDialogCreator;

import javax.inject.Inject;

public class RobotFactory {

    private final JointHouseFootProvider jointHouseFootProvider;
    private final ThirdLinkProvider thirdLinkProvider;
    private final DHParametersProvider dhParametersProvider;
    private final WarningDialogCreator warningDialogCreator;
    private final TextResource textResource;

    /**
     * The injection binding decides which ThirdLinkProvider implementation arrives here, so one
     * factory hands the same provider to every robot it builds.
     */
    @Inject
    public RobotFactory(final JointHouseFootProvider jointHouseFootProvider, final ThirdLinkProvider thirdLinkProvider,
                        final DHParametersProvider dhParametersProvider, final WarningDialogCreator warningDialogCreator,
                        final TextResource textResource) {
        this.jointHouseFootProvider = jointHouseFootProvider;
        this.thirdLinkProvider = thirdLinkProvider;
        this.dhParametersProvider = dhParametersProvider;
        this.warningDialogCreator = warningDialogCreator;
        this.textResource = textResource;
    }

    public Robot3D build(RobotAppearance newRobotAppearance, VisualizationType visualizationType) {
        return new Robot3D(
                jointHouseFootProvider,
                thirdLinkProvider,
                dhParametersProvider,
                newRobotAppearance,
                visualizationType,
                warningDialogCreator,
                textResource);
    }




}
