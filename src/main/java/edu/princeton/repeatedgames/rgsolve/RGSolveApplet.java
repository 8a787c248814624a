package edu.princeton.repeatedgames.rgsolve;

import de.muntjak.tinylookandfeel.Theme;
import de.muntjak.tinylookandfeel.TinyLookAndFeel;

import edu.princeton.repeatedgames.rgsolve.components.RGGui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Applet that hosts an instance of the main RGSolve GUI.
 *
 */
public class RGSolveApplet extends JApplet {

  @Override
  public void init() {
    // created only for its initialization side effects
    new ParserDelegator();

    // This runs before the RGGui is built so that its Swing components are created with this look
    // and feel.
    setLookAndFeel();

    setContent(new RGGui(this, null, true, true, false));
    setVisible(true);
  }

  /**
   * Sets the GUI's container and menu as the content, and revalidates
   * 
   * @param rggui the GUI whose components are to be set as content
   */
  public void setContent(final RGGui rggui) {
    JPanel pan = new JPanel(new BorderLayout());
    pan.add(rggui.thisContainer, BorderLayout.CENTER);
    pan.add(rggui.thisMenu, BorderLayout.NORTH);
    // Adding the GUI's container and menu to pan removes them from their former parent. The RGGui
    // itself is then hidden.
    rggui.setVisible(false);

    pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));

    add(pan);
    revalidate();
  }

  @Override
  public void stop() {
    setVisible(false);
  }

  private void setLookAndFeel() {
    // Change look and feel
    try {
      // A missing or unreadable theme is only logged, and TinyLookAndFeel is still installed.
      try {
        ClassLoader cl = getClass().getClassLoader();
        Theme.loadTheme(cl.getResource("resources/DefaultTheme.theme"));
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      UIManager.setLookAndFeel(new TinyLookAndFeel());
      UIManager.put("ToolTip.background",
          new ColorUIResource(255, 247, 200));

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
