/*
 * Fans every visualizer call out to a set of element visualizers through one composite object. The
 * aggregator holds the injected set and forwards initialize, clearVisualization and
 * displayProximity to each member in the set's iteration order. getElementNode gathers the
 * members' scene nodes under a new BranchGroup. DUMMY is an aggregator over an empty set, so its
 * calls do nothing and its node is an empty group.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.Pose6d;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public interface ElementsVisualizer {

    /**
     * The private constructor is reachable here because the aggregator is nested in this
     * interface.
     */
    static final ElementsVisualizerAggregator DUMMY = new ElementsVisualizerAggregator(Collections.<ElementsVisualizer>emptySet());

    Node getElementNode();

    void initialize();

    void clearVisualization();

    void displayProximity(final Pose6d tcpPose);

    static class ElementsVisualizerAggregator implements ElementsVisualizer {

        private final Set<ElementsVisualizer> visualizers;

        @Inject
        private ElementsVisualizerAggregator(final Set<ElementsVisualizer> visualizers) {
            super();
            this.visualizers = visualizers;
        }

        @Override
        public Node getElementNode() {
            // A fresh group is built on each call, so each call adds every member's node to a new
            // parent.
            BranchGroup result = new BranchGroup();
            for (ElementsVisualizer each : visualizers) {
                result.addChild(each.getElementNode());
            }
            return result;
        }

        @Override
        public void initialize() {
            for (ElementsVisualizer each : visualizers) {
                each.initialize();
            }
        }

        @Override
        public void clearVisualization() {
            for (ElementsVisualizer each : visualizers) {
                each.clearVisualization();
            }
        }

        @Override
        public void displayProximity(final Pose6d tcpPose) {
            for (ElementsVisualizer each : visualizers) {
                each.displayProximity(tcpPose);
            }
        }
    }

}
