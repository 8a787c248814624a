import edu.princeton.repeatedgames.rgsolve.RGSolveApplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does an applet container's part for RGSolveApplet: puts it in a page-sized frame and calls
 * init and start, and stop and destroy when the frame closes. Pop Out / Pop In on the menu bar
 * moves the program between this container and its own frame.
 */
public class AppletHostExample {
	public static void main(String[] args) throws Exception {
		final RGSolveApplet applet = new RGSolveApplet();
		SwingUtilities.invokeAndWait(() -> {
			final JFrame page = new JFrame("Applet container");
			page.add(applet);
			page.setSize(1100, 750);
			applet.init();
			applet.start();
			page.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					applet.stop();
					applet.destroy();
					System.exit(0);
				}
			});
			page.setVisible(true);
		});
	}
}
