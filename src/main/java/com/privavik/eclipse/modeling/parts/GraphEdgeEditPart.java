package com.privavik.eclipse.modeling.parts;

/**
 * The edit part of a diagram edge that is routed either by the diagram's edge router or by the
 * user's bendpoints.
 */
public interface GraphEdgeEditPart {

	/** Takes the routed path of the edge into its connection figure. */
	void applyRouterResults();

	/** Gives the edge back to the edge router. */
	void resetRouting();

	/** Turns the routed path into user bendpoints if the edge has none yet. */
	void addBendpointsIfRequired();
}
