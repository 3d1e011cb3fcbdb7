package com.privavik.eclipse.modeling.parts;

import java.util.HashMap;

/**
 * The edit part of a diagram whose nodes are placed by a grid layout or a graph layouter and
 * whose edges are routed by an edge router.
 */
public interface DiagramEditPart {

	/** Takes the routed edge paths into the connection figures. */
	void applyRouterResults();

	/** Takes the node positions the graph layouter computed into the node figures and models. */
	void applyGraphLayouterResults();

	/** Takes the node bounds of a grid layout (figure to Rectangle) into the node figures. */
	void applyGridLayouterResults(HashMap gridMap);

	/** 0: nodes stay where they are (grid layout for new ones); otherwise the next layout is automatic. */
	int getLayoutMode();

	void setLayoutMode(int layoutMode);
}
