/*
 * Builds the installer window and checks what it shows, then runs its action dialog and cancels
 * it. The first test reads each panel's text through text(), which takes the panel's first
 * component as a JEditorPane. The second runs window.run on its own thread and waits for the
 * JOptionPane with GreenfootHome.find. Both need a display, and both dispose the window in
 * finally.
 */
package allaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * The window as the program builds it, under the X display.
 */
class AllaVik_InstallerTest {
  @Test
  void windowShowsNoticeStepsImageAndTemplates() throws Exception {
    // The constructor alone must show the window, since isVisible is checked with no setVisible
    // call.
    AllaVik_Installer window = new AllaVik_Installer();
    try {
      assertTrue(window.isVisible());
      assertTrue(text(window.pageStartPanel).contains("the 3.7.1a is already installed"));
      assertTrue(text(window.pageEndPanel).contains("installer.support@mail.example"));
      JPanel steps = (JPanel) window.centerPanel.getComponent(0);
      JPanel image = (JPanel) window.centerPanel.getComponent(2);
      assertTrue(text(steps).contains("Think & write test cases."));
      // A positive icon width shows the image was found and decoded.
      assertTrue(((JLabel) image.getComponent(0)).getIcon().getIconWidth() > 0);
      assertTrue(text(window.lineStartPanel).contains("@ExtendWith(GreenfootRunner.class)"));
      assertTrue(text(window.lineEndPanel).contains("@RunWith(GreenfootRunner.class)"));
      // The window must fill the whole screen.
      assertEquals(window.getToolkit().getScreenSize(), window.getSize());
    } finally {
      // GreenfootHome.find scans every showing window, so a window left open here could be found
      // by a later test.
      window.dispose();
    }
  }

  @Test
  @SuppressWarnings("removal")
  void cancelOnTheActionDialogExits() throws Exception {
    // System.exit now throws SecurityException("exit " + status) instead of stopping the JVM, and
    // the empty checkPermission lets every other check pass.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    AllaVik_Installer window = new AllaVik_Installer();
    try {
      // run blocks in a modal dialog, so it runs on another thread, and the FutureTask keeps its
      // exception for get.
      FutureTask<Void> run = new FutureTask<>(window::run, null);
      new Thread(run).start();
      JOptionPane actions = GreenfootHome.find(JOptionPane.class, run);
      assertEquals("Select the Home of Greenfoot Application", actions.getSelectionValues()[0]);
      // Setting the value on the event thread closes the pane as a Cancel press would.
      SwingUtilities.invokeAndWait(() -> actions.setValue(JOptionPane.CANCEL_OPTION));
      ExecutionException exit = assertThrows(ExecutionException.class, run::get);
      // The status in the message must be 0.
      assertEquals("exit 0", exit.getCause().getMessage());
    } finally {
      // Clearing the manager lets later code exit normally.
      System.setSecurityManager(null);
      window.dispose();
    }
  }

  private static String text(JPanel panel) throws Exception {
    Document text = ((JEditorPane) panel.getComponent(0)).getDocument();
    return text.getText(0, text.getLength());
  }
}
