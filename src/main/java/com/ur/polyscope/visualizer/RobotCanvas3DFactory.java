/*
 * Builds RobotCanvas3D instances from collaborators injected once, so every canvas from one
 * factory shares the same features lookup, robot factory, robot identification provider and
 * configuration state; only the appearance changes per call.
 */
package com.ur.polyscope.visualizer;

import com.ur.injection.Builder;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.visualizer.appearance.MetalRobotAppearance;
import com.ur.polyscope.visualizer.robot.RobotAppearance;
import com.ur.polyscope.visualizer.robot.RobotFactory;
import com.ur.polyscope.visualizer.viewfacade.ConfigurationState;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;

import javax.inject.Inject;
import javax.inject.Provider;

/** Factory to generate 3-D robot canvases. This allows customization of their appearance. */
public class RobotCanvas3DFactory {

    private final FeaturesLookup featuresLookup;
    private final RobotFactory robotFactory;
    private final Provider<RobotIdentification> robotIdentificationProvider;
    private final ConfigurationState configurationState;

    @Inject
    public RobotCanvas3DFactory(FeaturesLookup featuresLookup, RobotFactory robotFactory, Provider<RobotIdentification> robotIdentificationProvider, ConfigurationState configurationState, Builder builder) {
        super();
        this.featuresLookup = featuresLookup;
        this.robotFactory = robotFactory;
        this.robotIdentificationProvider = robotIdentificationProvider;
        this.configurationState = configurationState;
        this.builder = builder;
    }

    /**
     * Each call gives the new canvas its own new MetalRobotAppearance, so no appearance instance
     * is shared between canvases built this way.
     */
    public RobotCanvas3D build() {
        return build(new MetalRobotAppearance());
    }

    private final Builder builder;
    
    /**
     * Every call constructs a new canvas, which builds its own scene graph and registers itself
     * for robot state events.
     */
    public RobotCanvas3D build(RobotAppearance appearance) {
        return new RobotCanvas3D(featuresLookup,robotFactory, robotIdentificationProvider, configurationState, appearance);
    }

}
