/*
 * Exports the whole printable layer of the Struts diagram editor as a JPEG file chosen in a save
 * dialog. run asks for a path and appends ".jpg" when the name has neither JPEG suffix. It then
 * paints the printable layers into an off-screen SWT image the size of that layer and saves it
 * through an SWT ImageLoader. Failures while creating the image, painting or saving end in an
 * error dialog and a plugin log entry. runOld follows the same painting path but offers PNG, JPEG
 * and BMP, and converts raw pixel bytes to an AWT image for PNG output.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;

public class ExportImageAction extends SelectionAction {

    /** reference to owning editor */
    private StrutsEditor editorPart;
    
    /** constructor */
    public ExportImageAction(IWorkbenchPart part) {
		super(part);
		editorPart = (StrutsEditor)part;
        setText(Messages.ExportImageAction_label_export_as_jpeg);
		setImageDescriptor(StrutsPlugin.getDefault().getImageDescriptor(StrutsPlugin.FLOW_EXPORT_IMAGE));
    }

    /**
     * @see SelectionAction#calculateEnabled()
     */
    protected boolean calculateEnabled() {
        // Enabled whatever the selection is, since the export covers the whole diagram rather than
        // the selected parts.
        return true;
    }
    
    /**
     * @see Action#run()
     */
    public void run() {
        if (!vU.A__111164asdfae2342fa(true)) return;
        // The dialog is parented to the active shell of the current display, so run must be called
        // on the UI thread.
        FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(),SWT.SAVE);
        String[] fileExtensions = {"*.jpg", "*.jpeg"};
        fd.setFilterExtensions(fileExtensions);
        String path = fd.open();
        // A null or empty path means the dialog was closed without choosing a file, and nothing is
        // written.
        if (Util.isNullOrEmpty(path)) {
            return; // cancelled
        }
        path = path.trim();
        // Only the lowercase copy is used for suffix matching, so "Flow.JPG" keeps its case and is
        // not given a second suffix.
        String pathLC = path.toLowerCase();
        String[] filterExtensions = fd.getFilterExtensions();
        String selectedSuffix = null;
        for (int i = 0; i < filterExtensions.length; i++) {
            // substring(1) drops the leading "*", turning "*.jpeg" into ".jpeg"; for "flow.jpeg"
            // the ".jpg" filter fails and the ".jpeg" filter matches.
            if (pathLC.endsWith(filterExtensions[i].substring(1))) {
                selectedSuffix = filterExtensions[i].substring(1);
                break;
            }
        }
        if (Util.isNullOrEmpty(selectedSuffix)) {
            // No JPEG suffix matched, so for example "flow.png" becomes "flow.png.jpg"; the saved
            // name always ends in a JPEG suffix.
            path += ".jpg";
        }
        
        Image image = null;
        GC gc = null;
        try { 
            GraphicalViewer gv = editorPart.getGraphicalViewer();
            // The layer manager is registered in the viewer's edit part registry under its ID; its
            // printable layers hold the diagram figures without handle or feedback layers.
            LayerManager lm = (LayerManager)gv.getEditPartRegistry().get(LayerManager.ID);
            IFigure f = lm.getLayer(LayerConstants.PRINTABLE_LAYERS);
            Dimension sz = f.getSize();
            Display display = gv.getControl().getDisplay();
            
            try {
                // The image matches the printable layer's size; SWT throws SWTException when it
                // cannot allocate it, which is reported as a too-large image and ends the export
                // before any GC exists.
                image = new Image(display, sz.width, sz.height);
            } catch (SWTException e) {
                MessageDialog.openError(null, Messages.StrutsPlugin_common_error_title, Messages.ExportImageAction_dialog_error_message_image_too_large);
                return;
            }

            gc = new GC(image);
            SWTGraphics graphics = new SWTGraphics(gc);
            
            Rectangle bounds = f.getBounds();
            // Figures at negative coordinates are shifted into view: bounds.x = -40 gives
            // translateX = 40, so the leftmost figure paints at pixel 0; a non-negative origin is
            // left unchanged.
            int translateX = bounds.x < 0 ? -bounds.x : 0;
            int translateY = bounds.y < 0 ? -bounds.y : 0;
            graphics.translate(translateX, translateY);
            f.paint(graphics);
            
            // The graphics and GC are disposed before the image data is read, so all painting is
            // finished when the pixels are copied.
            graphics.dispose();
            gc.dispose();

            ImageLoader imageLoader = new ImageLoader();
            imageLoader.logicalScreenWidth = sz.width;
            imageLoader.logicalScreenHeight = sz.height;
            // A single frame holds the painted pixels, and the logical screen size matches the
            // image.
            imageLoader.data = new ImageData[] { image.getImageData() };
            imageLoader.save(path, SWT.IMAGE_JPEG);
            
            // On failure the Throwable handler releases the image, and the GC if painting failed.
            image.dispose();
		} catch (Throwable e) {
		    if (gc != null) gc.dispose();
		    if (image != null) image.dispose();
		    String msg = e.getMessage();
		    // A null or empty exception message yields an empty reason, so the outer message is
		    // formatted without a reason clause.
		    msg = Util.isNullOrEmpty(msg) ? "" : MessageFormat.format(Messages.ExportImageAction_dialog_error_message_reason, msg);
			MessageDialog.openError(null, Messages.StrutsPlugin_common_error_title, MessageFormat.format(Messages.ExportImageAction_dialog_error_message_error_exporting, msg));
			StrutsPlugin.error("Error saving image", e); //$NON-NLS-1$
		}
    }

    /**
     * The format follows the path suffix, and a path ending in none of .png, .jpg or .bmp gets
     * .png. Matching here is case-sensitive, so "flow.PNG" becomes "flow.PNG.png".
     */
    public void runOld() {
	if (!vU.A__111164asdfae2342fa(true)) return;
	FileDialog fd=new FileDialog(Display.getCurrent().getActiveShell(),SWT.SAVE);
	fd.setFilterExtensions(new String[]{"*.png","*.jpg","*.bmp"});
	String path=fd.open();
	if (path==null) return; // cancelled
	String[] filterExtensions=fd.getFilterExtensions();
	int i; 
	for (i=0; i<filterExtensions.length; ++i) {
		if (path.endsWith(filterExtensions[i].substring(1)))
			break;
	}
	// i reaches the array length only when no filter suffix matched the path.
	if (i==filterExtensions.length) path=path+".png";
	
	Image image = null;
	try { 
        GraphicalViewer gv = editorPart.getGraphicalViewer();
        LayerManager lm = (LayerManager)gv.getEditPartRegistry().get(LayerManager.ID);
        IFigure f = lm.getLayer(LayerConstants.PRINTABLE_LAYERS);
        Dimension sz = f.getSize();
        Display display = gv.getControl().getDisplay();
        
        try {
            image = new Image(display, sz.width, sz.height);
        } catch (SWTException e) {
            MessageDialog.openError(null, Messages.StrutsPlugin_common_error_title, Messages.ExportImageAction_dialog_error_message_image_too_large);
            return;
        }

        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        
        Rectangle bounds = f.getBounds();
        int translateX = bounds.x < 0 ? -bounds.x : 0;
        int translateY = bounds.y < 0 ? -bounds.y : 0;
        graphics.translate(translateX, translateY);
        f.paint(graphics);
        
        graphics.dispose();
        gc.dispose();

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.logicalScreenWidth = sz.width;
        imageLoader.logicalScreenHeight = sz.height;
        imageLoader.data = new ImageData[] { image.getImageData() };
        
		// BMP and JPEG are written by SWT directly; PNG goes through AWT ImageIO with its own
		// pixel conversion below.
		if (path.endsWith(".bmp")) {
			imageLoader.save(path, SWT.IMAGE_BMP);
		}
		else if (path.endsWith(".jpg")) {
			imageLoader.save(path, SWT.IMAGE_JPEG);
		}
		else if (path.endsWith(".png")) {
			int depth = display.getDepth();
			// Depths below 15 bits per pixel are refused, since the conversion below reads only
			// two-byte pixels at depth 16 or less and three- or four-byte pixels at depth 24 or
			// 32.
			if (depth<15) {
			    MessageDialog.openError(null, 
			                            Messages.StrutsPlugin_common_error_title, 
			                            Messages.ExportImageAction_dialog_error_message_screen_depth_unsupported);
			    image.dispose();
			    return;
			}
			ImageData imageData = image.getImageData();
			byte[] data = imageData.data;
	        int width=sz.width;
	        // scanlines must be even number of bytes
	        if (depth<=16 && (width%2)==1) {
	        	// For a 101 pixel wide image at depth 16 the width becomes 102, and this padded
	        	// width serves as the row length of intData and as the scan size passed to setRGB.
	        	++width;
	        }
			int[] intData=new int[width*sz.height];
	        // count walks every pixel of the padded grid, j is the write index into intData and
	        // off is the read index into the raw bytes.
	        for (int off=0,j=0, count=0; count<width*sz.height; ++count) {
	        	int d=0, b, g, r, c;
	        	// Each row starts at its own scanline, past the padding that ends the row before.
	        	if (count%width==0) off=count/width*imageData.bytesPerLine;
	        	if (depth<=16) {
	        		// Two bytes are read low byte first: bytes 0x1F and 0x7C give c = 0x7C1F, then
	        		// b = 31, g = 0, r = 31; times 8 each 31 becomes 248, so d = 0xF800F8.
	        		c=(data[off++]&0xFF)+(data[off++]&0xFF)*256;
	        		// convert to 15 bit
	        		b=c&0x1F;
	        		g=(c>>5)&0x1F;
	        		r=(c>>10)&0x1F;
	                // multiply to make full use of color (black would be black, 0xFFFF would be white)
	        		d=(b*8)+(g*8*256)+(r*8*256*256);
	        	}
	        	else if (depth==24 || depth==32) {
	        		// The first byte lands in the lowest 8 bits, which TYPE_INT_RGB reads as blue,
	        		// and the third byte lands in red; at depth 32 the fourth byte of each pixel
	        		// is skipped.
	        		d=(data[off++]&0xFF)+(data[off++]&0xFF)*256+(data[off++]&0xFF)*65536;
	        		if (depth==32) ++off;
	        	}
	        	intData[j++]=d;
	        }
	        BufferedImage bi=new BufferedImage(sz.width,sz.height,java.awt.image.BufferedImage.TYPE_INT_RGB);
	        // The scan size is the padded width, so the padding column at the end of each row is
	        // left out of the image.
	        bi.setRGB(0,0,sz.width,sz.height,intData,0,width);
	        ImageIO.getWriterFormatNames();
	        ImageIO.write(bi,"png",new File(path));
		}
            
        image.dispose();
		} catch (Throwable e) {
			// On any failure the image is released and a generic error is shown without the
			// exception's message, which goes only to the plugin log.
			if (image != null) image.dispose();
			MessageDialog.openError(null, 
									Messages.StrutsPlugin_common_error_title, 
									Messages.ExportImageAction_error_message_exporting_image);
			StrutsPlugin.error("Error saving image", e); //$NON-NLS-1$
		}
	}
    
}
