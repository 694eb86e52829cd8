package edu.garvevex.crime.network.m2mi.publisher3;

import edu.rit.util.Transcript;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The user interface of the crime publisher: a log transcript, an input field
 * and buttons to assert expressions and consult source files.
 */
public class CrimePublisherUI extends JFrame 
{
    
    private static final long serialVersionUID = -4374824565774539102L;
    
    /**
     * Vertical and horizontal gaps between components (pixels).
     */
    private static final int GAP = 10;

    /**
     * Crime log font.
     */
    private static final Font CHAT_FONT = new Font ("sanserif", Font.PLAIN, 12);
    
    /**
     * Crime Log transcript.
     */
    private Transcript itsCrimeLog;

    /**
     * Text field for entering user instructions.
     */
    private JTextField itsInputField;

    /**
     * "Assert" button.
     */
    private JButton itsAssertButton;
    
    /**
     * The crime file open dialog box.
     */
    private FileDialog itsFileDialog;
    
    /**
     * The "Cosnult file" button.
     */
    private JButton itsConsultButton;
    
    /**
     * The listener that reacts on the decision taken on this form.
     */
    private UIListener itsListener;
    
    /**
     * Constructor for CrimePublisherUI.
     * @param theTitle The title of the frame.
     */
    public CrimePublisherUI (String theTitle)
    {
        // produce super call with title theTitle
        super (theTitle);
        
        // Build the graphical user interface panel.
        JPanel theMainPanel = new JPanel();
        theMainPanel.setBorder (BorderFactory.createEmptyBorder (GAP, GAP, GAP, GAP));
        theMainPanel.setLayout (new BoxLayout (theMainPanel, BoxLayout.Y_AXIS));
        this.add (theMainPanel);
        
        // build the transcript
        itsCrimeLog = new Transcript (CHAT_FONT, 240, 12, 40);
        theMainPanel.add (itsCrimeLog);
        theMainPanel.add (Box.createVerticalStrut (GAP));

        // Build the entry panel and its child components.
        JPanel theEntryPanel = new JPanel();
        theEntryPanel.setLayout (new BoxLayout (theEntryPanel, BoxLayout.X_AXIS));
        theMainPanel.add (theEntryPanel);
        
        // build the text field that can receive crime expressions
        itsInputField = new JTextField (40);
        itsInputField.addActionListener (new ActionListener()  {
                public void actionPerformed (ActionEvent theEvent) {
                    doAssert();
                 }
             });
        theEntryPanel.add (itsInputField);
        theEntryPanel.add (Box.createHorizontalStrut (GAP));
        
        // build the assert button and the consult button
        itsAssertButton = new JButton ("Assert");
        itsAssertButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent theEvent) {
                doAssert();
            }
        });
        theEntryPanel.add(itsAssertButton);
        
        itsConsultButton = new JButton ("Consult");
        itsConsultButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent theEvent) {
                doConsult();
            }
        });
        theEntryPanel.add(itsConsultButton);
        theEntryPanel.add (Box.createHorizontalStrut (GAP));
        
        // show the form
        this.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
        this.pack();
        this.setVisible (true);
        itsInputField.requestFocus();        
     }
    
    /**
     * sets the listener that reacts to user button presses
     * @param theListener
     */
    public synchronized void setListener (UIListener theListener) 
        { 
            itsListener = theListener;
        }

    /**
     * The crime log transcript which shows in this UI
     * @return
     */
    public synchronized Transcript getCrimeLog() 
        { 
            return itsCrimeLog;
        }

    /**
     * Does the assert button press. It sends the data of its text field to
     * the listener in order to process the expression via the engine.
     */
    private synchronized void doAssert()
    {
        // read the input field, and pass on to the engine.
        String line = itsInputField.getText();
        if  (line != null && line.length() > 0  &&  itsListener != null)  {
            itsListener.assert_ (line);
        }
        itsInputField.setText ("");
        itsInputField.requestFocus();
    }

    /**
     * Consult a CRIME source file.
     */
    private synchronized void doConsult() 
    {
        // Ask for a CRIME source file name.
        itsFileDialog = new FileDialog (this,  "Consult a CRIME source file", FileDialog.LOAD);
        itsFileDialog.setVisible(true);
        
        // Consult the CRIME source file if selected.
        String theFileName = itsFileDialog.getFile();
        
        if (theFileName  !=  null) {
            File theFile = new File(itsFileDialog.getDirectory() + System.getProperty("file.separator") + itsFileDialog.getFile());
            itsListener.consult(theFile);
        }
        itsInputField.requestFocus();
     }
}
