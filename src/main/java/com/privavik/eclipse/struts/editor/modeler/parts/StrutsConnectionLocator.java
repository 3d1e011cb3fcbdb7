/*
 * Places a connection's decoration at the second point of the connection's point list. That is the
 * first bendpoint, or the target end when the connection has no bendpoints.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class StrutsConnectionLocator extends ConnectionLocator {

    public StrutsConnectionLocator(Connection connection) {
        super(connection);
    }

    protected Point getLocation(PointList points) {
        return points.getPoint(1);
    }

}
