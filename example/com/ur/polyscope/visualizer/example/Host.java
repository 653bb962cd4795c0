/*
 * Does the host's part: PolyScope, which loads this bundle, is not rebuilt. This starts the bundle in an
 * OSGi framework, builds the injector from its ServicesBinder and the host's own plain bindings, and feeds
 * the robot state as PolyScope's monitor does.
 */
package com.ur.polyscope.visualizer.example;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.resources.LocaleProvider;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.visualizer.internal.Activator;
import com.ur.polyscope.visualizer.robot.DHParameters;
import com.ur.polyscope.visualizer.robot.JointHouseFootProvider;
import com.ur.polyscope.visualizer.robot.JointHouseFootProviderG3;
import com.ur.polyscope.visualizer.robot.JointHouseFootProviderG5;
import com.ur.polyscope.visualizer.robot.ThirdLinkProvider;
import com.ur.polyscope.visualizer.robot.ThirdLinkProviderG3;
import com.ur.polyscope.visualizer.robot.ThirdLinkProviderG5;
import com.ur.polyscope.visualizer.viewfacade.ConfigurationState;
import com.ur.polyscope.visualizer.viewfacade.DHParametersProvider;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.viewfacade.ISetupTreeContainer;
import com.ur.swing.dialog.WarningDialogCreator;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotType;

import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import javax.media.j3d.Transform3D;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Stands up the visualizer's dependencies outside PolyScope, and the constructor's order matters.
 * It starts the bundle's activator in a fresh OSGi framework, then builds a Guice injector from
 * the bundle's ServicesBinder plus local bindings. Next it lets the binder load through the
 * injected Builder, and only after that adds the injected camera to the feature container.
 * robotType is read on demand by the bound RobotIdentification and DHParametersProvider, so a
 * later change reaches them. toolPose chains the joints' DH transforms, and updateRobotState
 * broadcasts a fresh state to listeners.
 */
public class Host {

    /** The type of the connected robot; the monitor may learn it later. */
    public volatile RobotType robotType;
    public final FeatureContainer features = new FeatureContainer();
    public final Injector injector;

    public Host(RobotType robotType) throws Exception {
        this.robotType = robotType;
        final ServicesBinder servicesBinder = startBundle();
        // An unset property counts as "g5"; any other value, not only "g3", selects the G3
        // providers bound below.
        final boolean g5 = System.getProperty("polyscope.generation", "g5").equals("g5");
        // The first module wraps Guice's binder in the bundle's own Binder type, so the
        // ServicesBinder's bindings land in the same injector as the local module.
        injector = Guice.createInjector(binder -> servicesBinder.bind(new Binder(binder)), new AbstractModule() {
            @Override
            protected void configure() {
                bind(LocaleProvider.class).toInstance(Locale::getDefault);
                bind(ConfigurationState.class).toInstance(() -> false);
                // A lambda rather than a fixed instance, so each call returns the parameters of
                // the current robotType.
                bind(DHParametersProvider.class).toInstance(() -> dhParameters());
                bind(WarningDialogCreator.class).toInstance((message, listener) ->
                        System.out.println("WARNING " + message.getTitle() + ": " + message.getMessage()));
                bind(Builder.class).toInstance(new Builder() { });
                bind(ISetupTreeContainer.class).toInstance(features);
                bind(FeaturesLookup.class).toInstance(new FeaturesLookup.Template() {
                    @Override
                    public ISetupFeatureContainerNode getFeatureContainer() {
                        return features;
                    }
                });
                bind(JointHouseFootProvider.class).to(g5 ? JointHouseFootProviderG5.class : JointHouseFootProviderG3.class);
                bind(ThirdLinkProvider.class).to(g5 ? ThirdLinkProviderG5.class : ThirdLinkProviderG3.class);
            }

            @Provides
            RobotIdentification robotIdentification() {
                // Reads the volatile field on every call, so a robotType set after construction is
                // seen.
                return () -> Host.this.robotType;
            }
        });
        // Runs only after the injector exists, because load takes the injector's own Builder
        // instance.
        servicesBinder.load(injector.getInstance(Builder.class));
        // The container is still empty here, so the camera becomes child 0, which is where
        // getCameraView looks for it.
        features.add(injector.getInstance(CameraFeature.class));
    }

    /** Starts an OSGi framework, starts the bundle's activator in it and returns the ServicesBinder it registered. */
    public static ServicesBinder startBundle() throws Exception {
        // Uses a new temporary storage directory, and clean-on-first-init clears the framework
        // cache when the framework first initializes.
        Felix framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        BundleContext context = framework.getBundleContext();
        // The activator is started by hand with the framework's system bundle context; the
        // ServicesBinder it registers is then fetched by its class.
        new Activator().start(context);
        return context.getService(context.getServiceReference(ServicesBinder.class));
    }

    public DHParameters dhParameters() {
        // A null robotType throws here. UNDEFINED, UR5 and every type other than UR3 and UR10 get
        // the UR5 defaults.
        switch (robotType) {
            case UR3:
                return DHParameters.UR3_DEFAULTS;
            case UR10:
                return DHParameters.UR10_DEFAULTS;
            default:
                return DHParameters.UR5_DEFAULTS;
        }
    }

    /** @return the pose of the tool flange in the base frame for the joint angles */
    public Pose6d toolPose(double[] jointAngles) {
        Transform3D pose = new Transform3D();
        Transform3D link = new Transform3D();
        // Each joint's link transform is multiplied on the right in joint order, so pose ends as
        // T0·T1·…·Tn, the base-to-flange transform for as many joints as there are angles.
        for (int i = 0; i < jointAngles.length; i++) {
            dhParameters().joint(i).applyCoordinateTransformation(link, jointAngles[i]);
            pose.mul(link);
        }
        return Pose6d.getPose6dEquivalentOfTransform3D(pose);
    }

    /** Publishes a new robot state to every RobotStateListener, as the monitor does. */
    public void updateRobotState(boolean hasReceivedPositionData) {
        final RobotState robotState = new RobotState();
        robotState.hasReceivedPositionData = hasReceivedPositionData;
        // The shared latest state is set before notifying, so listeners that read it see the same
        // state they are handed.
        RobotState.setLatestRobotState(robotState);
        EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(robotState));
    }
}
