/*
 * Shows a read-only text box whose message grows by one dot each second while work is in progress.
 * createControl builds the widgets and seeds the text with trailing dots. startAnimation then
 * starts a background thread that posts each update to the UI thread through Display.asyncExec.
 * The thread stops when stopAnimation interrupts it or when it finds the text widget disposed, so
 * dispose alone also ends it within about one tick.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A reusable text-based activity indicator. Displays activity using a series of asynchronous progressing dots.
 */
public class AsyncTextActivityIndicator {

    private static final long DELAY_MILLIS = 1000;

    private static final String DEFAULT_THREAD_NAME = "Ticker";

    private Control control;

    private String threadName;

    private Thread activityThread;

    private String text;

    private StyledText styledText;

    public String getText() {
        // A null or empty message is replaced with an empty string, so the concatenations below
        // never produce the word null.
        if (Util.isNullOrEmpty(text)) {
            text = "";
        }
        return text;
    }

    public void setText(String theIntroText) {
        this.text = theIntroText;
    }

    public String getThreadName() {
        return Util.isNullOrEmpty(threadName) ? DEFAULT_THREAD_NAME : threadName;
    }

    public void setThreadName(String theThreadName) {
        this.threadName = theThreadName;
    }

    public Control getControl() {
        return control;
    }

    /**
     * Creates the contents of this activity indicator. Subclasses must invoke 'startAnimation()' to begin display of activity.
     */
    protected void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        FillLayout layout = new FillLayout(SWT.VERTICAL);
        composite.setLayout(layout);

        styledText = new StyledText(composite, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.BORDER);
        // The seed dots are stored in text itself, so later ticks append to them: an intro of
        // Loading becomes Loading . . . here and Loading . . . . after the first tick.
        setText(getText() + " . . .");
        styledText.setText(getText());
        styledText.setCaret(null);

        this.control = composite;
    }

    public void updateText(String theTextMsg) {
        setText(theTextMsg);
        if (styledText != null && !styledText.isDisposed()) {
            styledText.setRedraw(true);
            styledText.setText(getText());
            styledText.redraw();
        }
    }

    protected void startAnimation() {
        // Must run on the UI thread, since Display.getCurrent returns null elsewhere, and after
        // createControl, since the loop dereferences styledText.
        final Display display =  Display.getCurrent();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    while (true) {
                        if (styledText.isDisposed()) {
                            break;
                        }

                        Runnable uiRunnable = new Runnable() {
                            public void run() {
                                // Runs later on the UI thread; updateText rechecks disposal
                                // because the widget may be gone by then.
                                updateText(getText() + " .");
                            }
                        };
                        display.asyncExec(uiRunnable);
                        try {
                            Thread.sleep(DELAY_MILLIS);
                        } catch (InterruptedException e) {
                            // that was expected
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    throw e;
                }
            }
        };

        activityThread = new Thread(runnable);
        activityThread.setName(getThreadName());
        activityThread.start();
    }

    public void stopAnimation() {
        if (activityThread != null && activityThread.isAlive()) {
            // If the thread is between sleeps, the interrupt flag makes its next sleep throw at
            // once, which ends the loop.
            activityThread.interrupt();
        }
    }

    public boolean isDisposed() {
        if (styledText == null || styledText.isDisposed()) {
            return true;
        }
        return false;
    }

    public void dispose() {
        if (!isDisposed()) {
            control.dispose();
        }
    }
}
