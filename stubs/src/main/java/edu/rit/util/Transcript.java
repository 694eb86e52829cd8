/*
 * Stand-in for the M2MI library's Transcript, which no package registry serves: only what the
 * CRIME publishers call, written from their calls.
 */
package edu.rit.util;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A scrolling text log. The lines written to its output stream, from any thread, show in it; the
 * oldest go once it holds more than its limit.
 */
public class Transcript extends JScrollPane {

    private final JTextArea itsText;
    private final int itsMaximumLines;

    /**
     * @param theFont the font of the text
     * @param theMaximumLines how many lines it keeps
     * @param theRows how many lines show
     * @param theColumns how many characters a line shows
     */
    public Transcript(Font theFont, int theMaximumLines, int theRows, int theColumns) {
        itsText = new JTextArea(theRows, theColumns);
        itsText.setFont(theFont);
        itsText.setEditable(false);
        itsMaximumLines = theMaximumLines;
        setViewportView(itsText);
    }

    /** @return a stream whose lines are added to the transcript */
    public OutputStream getOutputStream() {
        return new OutputStream() {
            private final ByteArrayOutputStream itsLine = new ByteArrayOutputStream();

            public synchronized void write(int theByte) {
                if (theByte != '\n') {
                    itsLine.write(theByte);
                    return;
                }
                final String theLine = itsLine.toString();
                itsLine.reset();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        append(theLine);
                    }
                });
            }
        };
    }

    private void append(String theLine) {
        itsText.append(theLine + "\n");
        try {
            while (itsText.getLineCount() > itsMaximumLines + 1)
                itsText.replaceRange("", 0, itsText.getLineEndOffset(0));
        } catch (javax.swing.text.BadLocationException e) {
            throw new IllegalStateException(e);
        }
        itsText.setCaretPosition(itsText.getDocument().getLength());
    }
}
