/*
 * Routes each connection as a four-point orthogonal path with one vertical leg, alternating per
 * route call between 25 px right of the start and 25 px left of the end.
 */
package com.privavik.eclipse.struts.editor.modeler.graph;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class StrutsSimpleConnectionRouter extends AbstractRouter
{
	int routeCount = 0;

	public void route(Connection conn)
	{
		PointList cPoints = new PointList();
		Point startPoint = getStartPoint(conn);
		Point endPoint = getEndPoint(conn);

		conn.translateToRelative(startPoint);
		conn.translateToRelative(endPoint);
		cPoints.addPoint(startPoint);
		int newX;
		// routeCount grows on every call. For even counts with start (100,50) and end (300,200),
		// the points are (100,50), (125,50), (125,200), (300,200); the next call puts the leg at
		// end.x-25.
		if (routeCount++ % 2 == 0)
		{
			newX = startPoint.x + 25;
		}
		else
		{
			newX = endPoint.x - 25;
		}
		cPoints.addPoint(newX, startPoint.y);
		cPoints.addPoint(newX, endPoint.y);
		cPoints.addPoint(endPoint);
		conn.setPoints(cPoints);
	}
}
