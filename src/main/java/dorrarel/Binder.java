/*
 * Launches the application: a single "-version" argument prints the version string with no
 * trailing newline and opens no window, no arguments show a splash image, apply the platform look
 * and feel and open the first main frame, and any other argument count does nothing. Open frames
 * are kept in a static list that runNewBinder fills and removeBinder and isLastBinder read.
 */
package dorrarel;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;

import dorrarel.ui.MainFrame;

public class Binder {
	private static ArrayList<MainFrame> aryBinder;
	private static final String VERSION = "1.1.14";
	private static JWindow window;

	public static void main(String[] args)
	{
		switch (args.length) {
		case 1:
			if (args[0].equals("-version")) {
				System.out.print(VERSION);
			}
			break;
		case 0:
			// The window is created before the try, so runNewBinder can still hide it when the
			// splash image fails to load.
			window = new JWindow();
			try {
				JLabel splashLabel = new JLabel();
				Image img = ImageIO.read(
						Binder.class.getResource("/dorrarel/resource/splash.png"));
				splashLabel.setIcon( new ImageIcon(img) );
				window.getContentPane().add(splashLabel, 0);
				window.pack();
				// An alpha of zero makes the window background transparent, so only the image
				// shows.
				window.setBackground(new Color(0, 0, 0, 0));
				window.setLocationRelativeTo(null);
				window.setVisible(true);
			} catch (Exception e) {
			}
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
			}
		  // The list must exist before runNewBinder queues its task, because that task adds to it.
		  aryBinder = new ArrayList<MainFrame>();
		  runNewBinder();
			break;
		}
	}

	public static void runNewBinder()
	{
	  EventQueue.invokeLater(new Runnable() {
	    public void run() {
	    	MainFrame mainFrame = new MainFrame();
	    	mainFrame.setVisible(true);
				aryBinder.add(mainFrame);
				// Hiding the splash here means it disappears only once the first frame is showing.
				window.setVisible(false);
	    }
	  });
	}

	/**
	 * Called by a closing frame, so that the next check sees one frame fewer.
	 */
	public static void removeBinder(MainFrame binder) {
		aryBinder.remove(binder);
	}

	public static boolean isLastBinder() {
		if (aryBinder.size() == 1) {
			return true;
		} else {
			return false;
		}
	}

}
