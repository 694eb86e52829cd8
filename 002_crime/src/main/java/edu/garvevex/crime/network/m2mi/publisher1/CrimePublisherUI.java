package edu.garvevex.crime.network.m2mi.publisher1;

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
import javax.swing.WindowConstants;

/**
 * Class CrimePublisherUI implements the user interface for a Crime engine that
 * uses the M2MI network.  It is based on an M2MI chat application.
 */
public class CrimePublisherUI
	extends JFrame
{

	// Hidden data members.

	private static final long serialVersionUID = -4374824565774539102L;

	// Standard gap between components
	static private final int GAP = 10;

	// Character font for chat transcript.

	static private final Font CHAT_FONT =
		new Font ("sanserif", Font.PLAIN, 12);

	// Chat transcript.

	private Transcript itsCrimeLog;

	// Input field.

	private JTextField itsInputField;

	private JButton itsAssertButton;

	private FileDialog itsFileDialog;

	private JButton itsConsultButton;
	
	// User interface listener.

	private UIListener itsListener;

	/**
	 * Construct a new CRIME publisher user interface.
	 *
	 * @param  title  User interface title.
	 */

	public CrimePublisherUI (String title)
	{

		// Set up GUI.

		super (title);
		
		// Create main panel.

		JPanel theMainPanel = new JPanel();
		theMainPanel.setBorder (BorderFactory.createEmptyBorder
			(GAP, GAP, GAP, GAP));
		theMainPanel.setLayout (new BoxLayout (theMainPanel, BoxLayout.Y_AXIS));
		add(theMainPanel);

		// Create output transcript.

		itsCrimeLog = new Transcript (CHAT_FONT, 240, 12, 40);
		theMainPanel.add (itsCrimeLog);
		theMainPanel.add (Box.createVerticalStrut (GAP));

		// Create entry panel.

		JPanel theEntryPanel = new JPanel();
		theEntryPanel.setLayout (new BoxLayout (theEntryPanel, BoxLayout.X_AXIS));
		theMainPanel.add (theEntryPanel);

		// Create input field.

		itsInputField = new JTextField(40);
		itsInputField.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent e)
					{
						doAssert();
					}
			});
		theEntryPanel.add (itsInputField);
		theEntryPanel.add (Box.createHorizontalStrut (GAP));

		// Create assert Button.

		itsAssertButton = new JButton ("Assert");
		itsAssertButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent e)
					{
						doAssert();
					}
			});
		theEntryPanel.add (itsAssertButton);
		
		// Create consult Button.
		
		itsConsultButton = new JButton ("Consult");
		itsConsultButton.addActionListener ( new ActionListener()
			{
				public void actionPerformed (ActionEvent e)
					{
						doConsult();
					}
			});
		theEntryPanel.add (itsConsultButton);
		theEntryPanel.add (Box.createHorizontalStrut (GAP));

		// Finish setting up GUI.

		setDefaultCloseOperation (WindowConstants.EXIT_ON_CLOSE);
		pack();
		setVisible (true);
		itsInputField.requestFocus();
	}
	
	/**
	 * Sets the listener interface for callbacks.
	 */
	
	public synchronized void setListener (UIListener theListener)
	{
		itsListener = theListener;
	}

	/**
	 * Gives access to the transcript.
	 */
	
	public synchronized Transcript getCrimeLog() {
		return itsCrimeLog;
	}
	
	/**
	 * Perform assert operation.
	 */
	
	private synchronized void doAssert()
	{
		// Get input string and "send" it.

		String line = itsInputField.getText();
		if (line != null && line.length() > 0 && itsListener != null) {
			
			itsListener.assert_(line);
		
		}

		// Clear input field.

		itsInputField.setText("");
		itsInputField.requestFocus();
	}

	/**
	 * Perform consult operation.
	 */
	
	private synchronized void doConsult()
	{
		// Launch file dialog.

		itsFileDialog = new FileDialog (this, 
				"Consult a CRIME source file",
				FileDialog.LOAD);
		itsFileDialog.setVisible(true);
		
		// Proceed

		String theFileName = itsFileDialog.getFile();
		if(theFileName != null) {
			
			File theFile = new File( 		
					itsFileDialog.getDirectory()
							+ System.getProperty("file.separator")
							+ itsFileDialog.getFile() );
			
			itsListener.consult(theFile);
		}
		itsInputField.requestFocus();
		
	}
	
}
