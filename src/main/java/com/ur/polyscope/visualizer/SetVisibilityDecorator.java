/*
 * Shows and hides a fixed set of Java 3D nodes by attaching or detaching an inner branch group
 * under an outer one; callers add getJ3DNode to their scene once and then toggle with setVisible,
 * starting hidden.
 */
package com.ur.polyscope.visualizer;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public class SetVisibilityDecorator {

    private final BranchGroup externalBranchGroup = new BranchGroup();
    private final BranchGroup internalBranchGroup;

    public SetVisibilityDecorator(Node... children) {
        this.externalBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.externalBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        this.externalBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);

        internalBranchGroup = new BranchGroup();
        // ALLOW_DETACH here lets setVisible remove the inner group from the live outer group.
        this.internalBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);

        for (Node each : children) {
            internalBranchGroup.addChild(each);
        }
    }

    public Node getJ3DNode() {
        return externalBranchGroup;
    }

    public void setVisible(boolean visible) {
        // The outer group has a child only while the inner group is attached, so repeating the
        // current state does nothing.
        boolean currentlyVisible = this.externalBranchGroup.getAllChildren().hasMoreElements();
        if (currentlyVisible && !visible) {
            this.internalBranchGroup.detach();
        } else if (!currentlyVisible && visible) {
            this.externalBranchGroup.addChild(internalBranchGroup);
        }
    }

    public void detach() {
        this.externalBranchGroup.detach();
    }
}
