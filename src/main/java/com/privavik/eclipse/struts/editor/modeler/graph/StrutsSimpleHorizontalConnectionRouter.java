/*
 * Routes each connection as a four-point orthogonal path whose single horizontal leg sits 25 px
 * below the start point, with vertical legs at the start and end x positions.
 */
package com.privavik.eclipse.struts.editor.modeler.graph;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class StrutsSimpleHorizontalConnectionRouter extends AbstractRouter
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
		int newY;
		// routeCount is never incremented, so the horizontal leg always runs 25 px below the start
		// point.
		if (routeCount % 2 == 0)
		{
			newY = startPoint.y + 25;
		}
		else
		{
			newY = endPoint.y - 25;
		}
		// Example: start (40,10) and end (200,300) give the points (40,10), (40,35), (200,35),
		// (200,300), so the path first drops from the start, then crosses horizontally, then
		// descends to the end.
		cPoints.addPoint(startPoint.x, newY);
		cPoints.addPoint(endPoint.x, newY);
		cPoints.addPoint(endPoint);
		conn.setPoints(cPoints);
	}
}
