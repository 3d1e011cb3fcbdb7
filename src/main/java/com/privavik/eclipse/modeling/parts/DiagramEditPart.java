package com.privavik.eclipse.modeling.parts;

/**
 * The edit part of a diagram whose nodes are placed by a grid layout or a graph layouter and
 * whose edges are routed by an edge router.
 */
public interface DiagramEditPart {
}
