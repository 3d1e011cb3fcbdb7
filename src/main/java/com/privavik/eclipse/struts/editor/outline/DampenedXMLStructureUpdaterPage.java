/*
 * Throttles redraws of an XML structure tree on an outline page. update only records the newest
 * node and time. A background thread, started in the constructor, checks every 1500 ms whether a
 * newer record exists and, if so, posts a redraw to the display of the thread that made the
 * record, so a burst of updates leads to redraws of the newest node rather than one per call.
 * Subclasses supply redrawTree, and dispose stops the polling thread.
 */
package com.privavik.eclipse.struts.editor.outline;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.Page;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

public abstract class DampenedXMLStructureUpdaterPage extends Page implements IXMLStructureUpdater
{
  private static final long DELAY_MILLIS = 1500; // update the content maximum once every DELAY_MILLIS milliseconds
  
  /**
   * Shared by the caller of update and the poller; created on the first update and afterwards only
   * reset, under its own lock.
   */
  private NodeUpdate lastUpdate = null;
  
  /**
   * Timestamp of the record last drawn, written only inside the UI runnable; it starts at 0, so
   * the first record always differs.
   */
  private long lastUpdateTime;
  
  private UpdateThread updateThread = new UpdateThread();
  
  public DampenedXMLStructureUpdaterPage()
  {
    updateThread.start();
  }
  
  public void update( IDOMNode theNode )
  {
    // The first call creates the record; later calls reset the same object while holding its lock,
    // so a redraw never reads a node paired with another call's time.
    if( lastUpdate == null )
      lastUpdate = new NodeUpdate( theNode, System.currentTimeMillis() );
    else
    {
      synchronized( lastUpdate )
      {
        lastUpdate.reset( theNode, System.currentTimeMillis() );
      }
    }
  }
  
  public void dispose()
  {
    updateThread.shutdown();
    super.dispose();
  }
  
  protected abstract void updateStructure( IDOMNode theNode );
  
  protected abstract void redrawTree( IDOMNode theNode );
  
  class UpdateThread extends Thread 
  {
    private boolean shouldStop = false;
    
    public UpdateThread()
    {
      super( "XMLOutlineUpdater" ); //$NON-NLS-1$
    }
    
    /**
     * The loop sees the flag at its next check, which can be up to DELAY_MILLIS later.
     */
    public void shutdown()
    {
      shouldStop = true;
    }
    
    public void run()
    {
      while( !shouldStop )
      {
        // A new record is detected by its time differing from the one last drawn; an update at
        // t=1000 with lastUpdateTime 0 posts a redraw, which sets lastUpdateTime to 1000, and
        // nothing more is posted until the next update.
        if( lastUpdate != null && lastUpdateTime != lastUpdate.getMillisTime() )
        {
          Display display = Display.findDisplay( lastUpdate.getUiThread() );
          display.asyncExec
          (
            new Runnable()
            {
              public void run()
              {
                synchronized( lastUpdate )
                {
                  // The time is copied under the same lock that reset takes, so the stored time
                  // matches the node that is drawn.
                  lastUpdateTime = lastUpdate.getMillisTime();
                  redrawTree( lastUpdate.getNode() );
                }
              }
            }
          );
        }
        try
        {
          // An interrupt only cuts the sleep short; the loop keeps running until shouldStop is
          // set.
          sleep( DELAY_MILLIS );
        }
        catch( InterruptedException ex ) {}
      }
    }
  }
  
  class NodeUpdate
  {
    private IDOMNode node;
    private long millisTime;
    private Thread uiThread;
    
    public NodeUpdate( IDOMNode theNode, long theMillisTime )
    {
      reset( theNode, theMillisTime );
    }
    
    public long getMillisTime()
    {
      return millisTime;
    }
    
    public IDOMNode getNode()
    {
      return node;
    }
    
    public Thread getUiThread()
    {
      return uiThread;
    }
    
    public void reset( IDOMNode theNode, long theMillisTime )
    {
      this.node = theNode;
      this.millisTime = theMillisTime;
      // Records the calling thread so the poller can find that thread's display.
      this.uiThread = Thread.currentThread();
    }
  }
}
