package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Text of several lines, left aligned; lines wider than the figure are cut off at its border.
 */
public class StrutsMultiLineLabelFigure extends Figure {

    private String[] lines = new String[0];

    public void setText(String text) {
        String t = text == null ? "" : text.trim(); //$NON-NLS-1$
        // Trimming keeps blank leading and trailing lines from adding height; empty text gives no
        // lines and only the insets as preferred size.
        lines = t.length() == 0 ? new String[0] : t.split("\r?\n"); //$NON-NLS-1$
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize(int wHint, int hHint) {
        Insets insets = getInsets();
        int lineHeight = FigureUtilities.getFontMetrics(getFont()).getHeight();
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, FigureUtilities.getTextWidth(lines[i], getFont()));
        }
        // Example: 3 lines in a 15-pixel font with 2 pixels of insets give a height of 47.
        return new Dimension(width + insets.getWidth(), lines.length * lineHeight + insets.getHeight());
    }

    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        Rectangle area = getClientArea();
        // Pushed and popped so the clip and font do not reach later painting.
        graphics.pushState();
        graphics.clipRect(area);
        graphics.setFont(getFont());
        int lineHeight = FigureUtilities.getFontMetrics(getFont()).getHeight();
        for (int i = 0; i < lines.length; i++) {
            graphics.drawText(lines[i], area.x, area.y + i * lineHeight);
        }
        graphics.popState();
    }
}
