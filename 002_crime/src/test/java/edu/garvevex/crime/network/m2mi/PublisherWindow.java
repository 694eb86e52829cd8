package edu.garvevex.crime.network.m2mi;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.garvevex.crime.util.Logging;

import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.Assert;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

/**
 * Test helper: drives a publisher's window as a user would, and reads its log. It needs a
 * display (Xvfb where there is none).
 */
public class PublisherWindow {

    private final Frame itsFrame;

    /** What the engines of this program log, such as "activated f(...)" for each conclusion. */
    private static StringWriter theEngineLog;

    private PublisherWindow(Frame theFrame) {
        itsFrame = theFrame;
    }

    /** Runs a publisher's main and answers the window it opened. */
    public static PublisherWindow start(Class thePublisherClass) throws Exception {
        if (theEngineLog == null) {
            theEngineLog = new StringWriter();
            Logging.Engine_LOG.addAppender(new WriterAppender(new SimpleLayout(), theEngineLog));
        }
        List theFramesBefore = new ArrayList(Arrays.asList(Frame.getFrames()));
        thePublisherClass.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        Frame[] theFrames = Frame.getFrames();
        for (int i = theFrames.length - 1; i >= 0; i--) {
            if (!theFramesBefore.contains(theFrames[i]))
                return new PublisherWindow(theFrames[i]);
        }
        throw new IllegalStateException("The publisher opened no window");
    }

    /** Types the text in the input field and presses Assert. */
    public void type(final String theText) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTextField) find(itsFrame, JTextField.class, null)).setText(theText);
                ((JButton) find(itsFrame, JButton.class, "Assert")).doClick();
            }
        });
    }

    /** Presses Consult and picks the file in the dialog. */
    public void consult(final File theFile) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((JButton) find(itsFrame, JButton.class, "Consult")).doClick();
            }
        });
        FileDialog theDialog = null;
        for (int i = 0; i < 100 && theDialog == null; i++) {
            Thread.sleep(100);
            Window[] theWindows = Window.getWindows();
            for (int j = 0; j < theWindows.length; j++) {
                if (theWindows[j] instanceof FileDialog && theWindows[j].isShowing())
                    theDialog = (FileDialog) theWindows[j];
            }
        }
        Assert.assertNotNull("Consult opens a file dialog", theDialog);
        final FileDialog theShownDialog = theDialog;
        // Picked on the event thread, which runs it once the dialog's modal loop has begun.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                theShownDialog.setDirectory(theFile.getParent());
                theShownDialog.setFile(theFile.getName());
                theShownDialog.setVisible(false);
            }
        });
    }

    /** Waits until the engines of this program have logged the text, and fails if they never do. */
    public static void assertEnginesLog(String theText) throws Exception {
        for (int i = 0; i < 50 && theEngineLog.toString().indexOf(theText) < 0; i++)
            Thread.sleep(100);
        Assert.assertTrue("expected " + theText + " in:\n" + theEngineLog, theEngineLog.toString().indexOf(theText) >= 0);
    }

    /** Fails if the engines of this program have logged the text after a while. */
    public static void assertEnginesNotLog(String theText) throws Exception {
        Thread.sleep(1000);
        Assert.assertTrue("unexpected " + theText + " in:\n" + theEngineLog, theEngineLog.toString().indexOf(theText) < 0);
    }

    /** Waits until the log holds the text, and fails if it never does. */
    public void assertLogs(String theText) throws Exception {
        for (int i = 0; i < 50 && log().indexOf(theText) < 0; i++)
            Thread.sleep(100);
        Assert.assertTrue("expected " + theText + " in the log:\n" + log(), log().indexOf(theText) >= 0);
    }

    /** Fails if the log holds the text after a while. */
    public void assertNotLogs(String theText) throws Exception {
        Thread.sleep(1000);
        Assert.assertTrue("unexpected " + theText + " in the log:\n" + log(), log().indexOf(theText) < 0);
    }

    public String log() throws Exception {
        final String[] theLog = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                theLog[0] = ((JTextArea) find(itsFrame, JTextArea.class, null)).getText();
            }
        });
        return theLog[0];
    }

    private static Component find(Container theContainer, Class theClass, String theButtonText) {
        Component[] theComponents = theContainer.getComponents();
        for (int i = 0; i < theComponents.length; i++) {
            if (theClass.isInstance(theComponents[i])
                    && (theButtonText == null || theButtonText.equals(((JButton) theComponents[i]).getText())))
                return theComponents[i];
            if (theComponents[i] instanceof Container) {
                Component theFound = find((Container) theComponents[i], theClass, theButtonText);
                if (theFound != null)
                    return theFound;
            }
        }
        return null;
    }
}
