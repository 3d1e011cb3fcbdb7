package com.privavik.eclipse.modeling.parts;

/**
 * The edit part of a diagram edge that is routed either by the diagram's edge router or by the
 * user's bendpoints.
 */
public interface GraphEdgeEditPart {
}
