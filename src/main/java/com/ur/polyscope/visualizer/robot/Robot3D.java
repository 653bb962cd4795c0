/*
 * Builds and updates the 3D robot arm scene. drawRobot removes arm subtrees from earlier draws,
 * picks per-joint sizes for the robot type, chains six links each parented to the one before, and
 * inserts the chain under a visibility Switch inside a detachable BranchGroup. setVisible and
 * setJointPositions do nothing until drawRobot has run once; afterwards setJointPositions hands
 * the link array to the joint position vector, which moves the links.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.TextResource;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.viewfacade.DHParametersProvider;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningDialogCreator;
import com.ur.swing.dialog.WarningMessage;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.JointSize;
import com.ur.view.constants.dev.RobotType;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;

import static com.ur.view.constants.dev.JointSize.SIZE0;
import static com.ur.view.constants.dev.JointSize.SIZE1;
import static com.ur.view.constants.dev.JointSize.SIZE2;
import static com.ur.view.constants.dev.JointSize.SIZE3;
import static com.ur.view.constants.dev.JointSize.SIZE4;

public class Robot3D extends BranchGroup {

    /**
     * Index i holds the link for joint i; drawRobot refills it on every draw and setJointPositions
     * passes it on whole.
     */
    private final Link[] link = new Link[6];
    private final DHParametersProvider dhParametersProvider;
    private final WarningDialogCreator warningDialogCreator;
    private final TextResource textResource;
    private VisualizationType visualizationType;
    private boolean hasBeenDrawn = false;
    private RobotAppearance robotAppearance;
    private JointHouseFootProvider jointHouseFootProvider;
    private ThirdLinkProvider thirdLinkProvider;

    /**
     * Switch masks: VISIBLE shows child 0, the arm base; HIDDEN selects child 1, which the switch
     * never has, so nothing is rendered.
     */
    private BitSet VISIBLE = new BitSet() {
        {
            set(0);
        }
    };
    private BitSet HIDDEN = new BitSet() {
        {
            set(1);
        }
    };
    private Switch visibilitySwitch;

    /**
     * Sizes run from the base joint (index 0) to the wrist; link i uses entry i, and the second
     * and third links also take the next entry.
     */
    private static final JointSize[] JOINT_SIZES_UR3 = new JointSize[]{
            SIZE2,
            SIZE2,
            SIZE1,
            SIZE0,
            SIZE0,
            SIZE0};

    private static final JointSize[] JOINT_SIZES_UR5 = new JointSize[]{
            SIZE3,
            SIZE3,
            SIZE3,
            SIZE1,
            SIZE1,
            SIZE1};

    private static final JointSize[] JOINT_SIZES_UR10 = new JointSize[]{
            SIZE4,
            SIZE4,
            SIZE3,
            SIZE2,
            SIZE2,
            SIZE2};

    /**
     * Only stores collaborators; no geometry exists until drawRobot is called.
     */
    Robot3D(JointHouseFootProvider jointHouseFootProvider, ThirdLinkProvider thirdLinkProvider, DHParametersProvider dhParametersProvider, RobotAppearance newRobotAppearance, VisualizationType visualizationType, WarningDialogCreator warningDialogCreator, TextResource textResource) {
        this.dhParametersProvider = dhParametersProvider;
        this.warningDialogCreator = warningDialogCreator;
        this.textResource = textResource;
        // drawRobot replaces the children of this group
        setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

        this.jointHouseFootProvider = jointHouseFootProvider;
        this.thirdLinkProvider = thirdLinkProvider;
        this.robotAppearance = newRobotAppearance;
        this.visualizationType = visualizationType;
    }

    public void drawRobot(RobotType robotType) {
        // Only children with ALLOW_DETACH, such as the holder added by a previous draw, are
        // removed; other children stay.
        Enumeration<?> children = getAllChildren();
        while (children.hasMoreElements()) {
            Object o = children.nextElement();
            if (o instanceof BranchGroup) {
                BranchGroup child = (BranchGroup) o;
                if (child.getCapability(BranchGroup.ALLOW_DETACH)) {
                    child.detach();
                }
            }
        }

        // Binds the specific (inheriting) link objects to the transformgroup tree structure
        JointSize[] jointSizes = getJointSizesForRobotType(robotType);

        TransformGroup armBase = new TransformGroup();
        final DHParameters dhParameters = dhParametersProvider.DHparameters();
        // Links from an earlier draw must not hide a link that fails now
        Arrays.fill(link, null);

        try {
            // Each link gets the previous link as parent, building the chain from armBase down to
            // link 5; the third link also receives joint 3's DH parameters.
            link[0] = new FirstLink(armBase, dhParameters.joint(0), robotAppearance, visualizationType, jointSizes[0], jointHouseFootProvider);
            link[1] = new SecondLink(link[0], dhParameters.joint(1), robotAppearance, visualizationType, jointSizes[1], jointSizes[2]);
            link[2] = thirdLinkProvider.constructLink(link[1], dhParameters.joint(2), dhParameters.joint(3), robotAppearance, visualizationType, jointSizes[2], jointSizes[3]);
            link[3] = new FourthLink(link[2], dhParameters.joint(3), robotAppearance, visualizationType, jointSizes[3]);
            link[4] = new FifthLink(link[3], dhParameters.joint(4), robotAppearance, visualizationType, jointSizes[4]);
            link[5] = new SixthLink(link[4], dhParameters.joint(5), robotAppearance, visualizationType, jointSizes[5]);

        } catch (Exception e) {
            logFailureToCreateLinks(e);
        }

        visibilitySwitch = new Switch(Switch.CHILD_MASK);
        visibilitySwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        visibilitySwitch.addChild(armBase);
        BranchGroup armBaseHolder = new BranchGroup();
        armBaseHolder.setCapability(BranchGroup.ALLOW_DETACH);
        armBaseHolder.addChild(visibilitySwitch);
        // Inserted at index 0 so the arm holder comes before any other children.
        insertChild(armBaseHolder, 0);

        visibilitySwitch.setChildMask(VISIBLE);
        hasBeenDrawn = true;
    }

    /**
     * Reports the first null entry, which is the link whose construction failed; e.g. if the
     * fourth link throws, links 0 to 2 exist and index 3 is reported. The break keeps it to one
     * dialog and one log entry.
     */
    private void logFailureToCreateLinks(Exception e) {
        for (int i = 0; i < link.length; ++i) {
            if (link[i] == null) {
                warningDialogCreator.showWarningMessageDialog(new WarningMessage(textResource.Configuration(), textResource.errorInSettingLinkParameters(i)), new OkDialogListener());
                Log.error("Unable to initialize link: ", e);
                break;
            }
        }
    }

    public void setVisible(boolean visible) {
        if (!hasBeenDrawn) {
            return;
        }
        // Bit 0 of the current mask tells whether the arm is shown; the mask changes only when the
        // requested state differs.
        boolean currentlyVisible = visibilitySwitch.getChildMask().get(0);
        if (currentlyVisible && !visible) {
            visibilitySwitch.setChildMask(HIDDEN);
        } else if (!currentlyVisible && visible) {
            visibilitySwitch.setChildMask(VISIBLE);
        }
    }

    public void setJointPositions(JointPositionVector jpv) {
        if (!hasBeenDrawn) {
            return;
        }
        jpv.transform(link);
    }

    public boolean getHasBeenDrawn() {
        return hasBeenDrawn;
    }

    /**
     * UR3, UR5 and UR10 share static arrays, so callers must not modify them; any other type falls
     * out of the switch and throws.
     */
    private JointSize[] getJointSizesForRobotType(RobotType robotType) {
        switch (robotType) {
            case UR5:
                return JOINT_SIZES_UR5;
            case UR10:
                return JOINT_SIZES_UR10;
			case UR3:
				return JOINT_SIZES_UR3;
        }
        throw new RuntimeException("Got unsupported robot type: " + robotType);
    }
}
