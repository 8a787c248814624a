/*
 * Shows an about box whose HTML text is rendered in a read-only editor pane inside a modal message
 * dialog, and handles clicks on its links. The constructor builds and displays the dialog, and it
 * does not return until the user closes it. Clicking a link calls hyperlinkUpdate, which passes
 * the URL to openUrl; openUrl starts an external handler only when the OS name begins with
 * "Windows". Launch failures are reported in error dialogs.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutRGSolve extends JFrame implements HyperlinkListener {
    /**
     * Addresses spliced into the anchors of MESSAGE; the two mail addresses build mailto anchors
     * with a preset subject.
     */
    static final String KatzwerWebsite =
        "http://www.university.example/~ddove",
        rgsolveWesbite =
        "http://www.university.example/econtheorycenter/research-links/dynamic-games-algorithm/",
        jstor_APS = "http://www.jstor.org/stable/2938299",
        te_AS = "http://econtheory.org/ojs/index.php/te/article/viewForthcomingFile/1302/8114/1",
        rgsolve_Matlab =
        "http://www.university.example/econtheorycenter/research-links/dynamic-games-algorithm/",
        katzwerEmail = "ddove@university.example",
        brooksEmail = "ccole@university.example";

    /**
     * HTML that the editor pane parses as text/html; each anchor in it becomes a clickable link
     * that reaches hyperlinkUpdate.
     */
    static final String MESSAGE =
        "<html><center><font size=12>rgsolve for Java</font></center><font size=4.5>"
        +
        "<p><i>Version: June 2013</i><p>This programs solves for extremal equilibria and the set of equilibrium payoffs in two-player repeated games with perfect monitoring and public randomization."
        +
        "<p>The program implements algorithms described in" +
        "<ul>" + "<li> <b>[Ames-Bell]</b> Adam Ames and Boris Bell, \"An algorithm for two-player repeated games with perfect monitoring\", <i>Theoretical Economics</i> (forthcoming), 2013. [ <a href=\"" +
        te_AS + "\">online</a> ]</li>" +
        "<li> <b>[Ames-Ford-Galli]</b> Adam Ames, Felix Ford and Gino Galli, \"Toward a Theory of Discounted Repeated Games with Imperfect Monitoring\",  <i>Econometrica</i>, Vol. 58, No. 5 (Sep., 1990), pp. 1041-1063. [ <a href = \"" +
        jstor_APS + "\">online.</a> ]</li></ul>This program was designed by Adam Ames, Boris Bell, Carl Cole, Dana Dove and Eli Egan. " +
        " The program was implemented in Java by Dana Dove." +
        "<p>You can contact Carl Cole at <a href=\"mailto:" +
        brooksEmail + "?Subject=rgsolve\">" + brooksEmail + "</a> or Dana Dove at <a href=\"mailto:" +
        katzwerEmail + "?Subject=rgsolve\">" + katzwerEmail +
        "</a>.</html>";

    String error = "ERROR";

    /**
     * Read once per instance; openUrl tests only its prefix to choose a launch command.
     */
    String os = System.getProperty("os.name");

    public static void main(String[] args) {
        final AboutRGSolve aboutFrame = new AboutRGSolve();
        aboutFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public AboutRGSolve() {
        System.currentTimeMillis();

    	final JEditorPane editor = new JEditorPane("text/html", MESSAGE);
        editor.setText(MESSAGE);
        // Transparent, so the dialog's own background shows through behind the text.
        editor.setOpaque(false);
        editor.setEditable(false);
        editor.setMargin(new Insets(15, 15, 15, 15));
        editor.addHyperlinkListener(this);
        // With this property set, text that has no style of its own in the HTML uses the font and
        // foreground colour set on the next two lines.
        editor.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES,
                                 Boolean.TRUE);
        editor.setFont(new Font("sansserif", Font.PLAIN, 12));
        editor.setForeground(Color.BLACK);

        JScrollPane scroll = new JScrollPane(editor);
        scroll.setBorder(null);

        JLabel imgLabel = new JLabel();
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout());
        content.add(imgLabel, BorderLayout.NORTH);
        content.add(editor, BorderLayout.CENTER);
        content.setPreferredSize(new Dimension(460, 420));

        // Caret at 0 so the view opens at the top of the text rather than wherever setText left
        // it.
        editor.setCaretPosition(0);
        // The dialog is modal, so the constructor blocks here until it is dismissed.
        JOptionPane.
            showMessageDialog(null, content, "About rgsolve for Java",
                              JOptionPane.PLAIN_MESSAGE, null);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED (a click) opens a link; ENTERED and EXITED hover events are ignored.
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            try {
                openUrl(e.getURL().toString());
            } catch (Exception ex) {
                // Any exception raised while opening the link is shown as its message instead of
                // propagating into Swing's event handling.
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }
        }
    }

    public void openUrl(final String url) {
        Runtime rt = Runtime.getRuntime();
        try {
            // On other systems the click does nothing and shows no message.
            if (os.startsWith("Windows")) {
                // rundll32 hands the URL to the Windows handler registered for its protocol, for
                // example the default browser for http links.
                rt.exec("rundll32 url.dll,FileProtocolHandler " + url);
            }
        } catch (Exception excep) {
            JOptionPane.
                showMessageDialog(null, "Could not load web browser.", "Error",
                                  JOptionPane.ERROR_MESSAGE);
        }
    }
}
