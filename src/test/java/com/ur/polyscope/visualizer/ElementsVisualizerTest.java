/*
 * Checks that the aggregator Guice builds forwards each call to every ElementsVisualizer bound in
 * a Multibinder set, in binding order, and joins their element nodes under one BranchGroup. Each
 * fake writes its name and the call into the shared calls list.
 */
package com.ur.polyscope.visualizer;

import static org.junit.Assert.assertEquals;

import com.google.inject.Guice;
import com.google.inject.multibindings.Multibinder;
import com.ur.monitor.model.Pose6d;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

import org.junit.Test;

public class ElementsVisualizerTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds a fake whose node is a BranchGroup named after it, so the children of the joined node
     * can be told apart by name.
     */
    private ElementsVisualizer visualizer(final String name) {
        return new ElementsVisualizer() {
            public Node getElementNode() {
                BranchGroup node = new BranchGroup();
                node.setName(name);
                return node;
            }

            public void initialize() {
                calls.add(name + " initialize");
            }

            public void clearVisualization() {
                calls.add(name + " clear");
            }

            public void displayProximity(Pose6d tcpPose) {
                calls.add(name + " proximity");
            }
        };
    }

    @Test
    public void theAggregatorForwardsToEachBoundVisualizer() {
        ElementsVisualizer aggregator = Guice.createInjector(binder -> {
            Multibinder<ElementsVisualizer> visualizers = Multibinder.newSetBinder(binder, ElementsVisualizer.class);
            visualizers.addBinding().toInstance(visualizer("a"));
            visualizers.addBinding().toInstance(visualizer("b"));
        }).getInstance(ElementsVisualizer.ElementsVisualizerAggregator.class);

        aggregator.initialize();
        aggregator.displayProximity(new Pose6d());
        aggregator.clearVisualization();
        // The log expects every visualizer to get one call before any gets the next, with a before
        // b.
        assertEquals(List.of("a initialize", "b initialize", "a proximity", "b proximity", "a clear", "b clear"), calls);
        BranchGroup joined = (BranchGroup) aggregator.getElementNode();
        assertEquals(2, joined.numChildren());
        assertEquals("a", joined.getChild(0).getName());
    }
}
