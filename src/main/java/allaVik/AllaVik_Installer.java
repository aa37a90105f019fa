/*
 * Shows a full-screen, read-only information window, then drives installation through a chain of
 * modal dialogs. The constructor builds the window once: notices at the top and bottom, a
 * unit-test template in each side pane, and a three-row centre with TDD text, an empty selector
 * panel and an image. run picks a platform helper from the operating system name, asks it for a
 * default home, and loops on the action dialog. Choosing a new home repeats the loop; install,
 * uninstall, cancel or closing the dialog ends the process. Most dialogs use the selector panel as
 * their parent, so they appear over the centre row.
 */
package allaVik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class AllaVik_Installer extends JFrame {
  private static final long serialVersionUID = 1L;
  /**
   * Lowercased once so that the three-letter prefix test in getIncludeUnitTestUtil is
   * case-insensitive; for example "Windows ..." becomes "windows ...".
   */
  private final String operatingSystem = System.getProperty("os.name")
      .toLowerCase();

  /**
   * These labels are both the dialog choices and the case labels of the switch in run. They must
   * stay final with constant initialisers, or the switch no longer compiles, and they must stay
   * distinct from each other.
   */
  private final String SELECT = "Select the Home of Greenfoot Application";
  private final String INSTALL = "Install Tests Manager into Greenfoot IDE";
  private final String UNINSTALL = "Uninstall Tests Manager from Greenfoot IDE";
  /**
   * Of these panels, only selectorPanel is read after construction, as the parent component of the
   * dialogs.
   */
  JPanel pageStartPanel;
  JPanel pageEndPanel;
  JPanel centerPanel;
  JPanel lineStartPanel;
  JPanel lineEndPanel;
  JPanel selectorPanel;

  /**
   * Builds and shows the frame before run asks anything, so the dialogs open over a visible
   * window. The screen size must be set before setLocationRelativeTo, because centring uses the
   * frame's current size.
   */
  AllaVik_Installer() {
    // Set the title of Screen
    setTitle("Installer of Greenfoot Unit Test IDE");

    // Set prefer size
    // the size of the screen.
    setSize(Toolkit.getDefaultToolkit().getScreenSize());

    // Set background
    setBackground();

    // Set the location of the frame to center of the screen
    // determined by the size of the screen.
    setLocationRelativeTo(null);

    // Make frame visible
    setVisible(true);
  }

  /**
   * Opens the window, then loops on the action dialog until it exits.
   */
  public static void main(String[] args) {
    // run never returns normally; every way out of its loop goes through System.exit.
    new AllaVik_Installer().run();
  }

  /**
   * Loads an image resource and scales it to the full frame width and seven eighths of the frame
   * height. For example, a 1920 by 1080 frame gives a 1920 by 945 image. It reads the current
   * frame size, so it only scales sensibly after the frame has been sized.
   */
  protected void setBackground(String imageName) {
    try {
      Image img = ImageIO
          .read(getClass()
              .getResource("/Resources/Images/" + imageName))
          .getScaledInstance(getWidth(), 7 * getHeight() / 8,
              Image.SCALE_SMOOTH);
      JLabel background = new JLabel(new ImageIcon(img));
      getContentPane().add(background);
    } catch (IOException e) {
      // A read failure is only printed, and no image is added.
      e.printStackTrace();
    }
  }

  protected void setBackground() {
    // BorderLayout provides the five regions filled below: top, bottom, left, right and centre.
    getContentPane().setLayout(new BorderLayout());

    // Add paragraph at top
    pageStartPanel = new JPanel(new FlowLayout());
    pageStartPanel.setBackground(Color.WHITE);
    getContentPane().add(pageStartPanel, BorderLayout.PAGE_START);

    JEditorPane pageStartText = new JEditorPane();
    pageStartPanel.add(pageStartText);
    pageStartText.setEditable(false);
    pageStartText.setOpaque(true);
    pageStartText.setContentType("text/html");
    // FlowLayout honours preferred sizes, so the notice wraps within 500 by 90 pixels instead of
    // stretching across the screen.
    pageStartText.setPreferredSize(new Dimension(500, 90));
    pageStartText.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    pageStartText.setMargin(new Insets(5, 5, 5, 5));
    // Uses the shared version constant from IncludeUnitTest, so the notice names the same version
    // that the helpers check for.
    pageStartText.setText(
        "<html><head><style>p {font-family: Segoe UI; font-size:18;}</style></head><body>" +
            "<p>&nbsp This <b>installer</b> assumes that the <b>"
            + IncludeUnitTest.GREENFOOT_VERSION
            + "</b> is already installed and has been executed at least once.</p></body></html>");

    // Add paragraph at bottom
    pageEndPanel = new JPanel(new FlowLayout());
    pageEndPanel.setBackground(Color.WHITE);
    getContentPane().add(pageEndPanel, BorderLayout.PAGE_END);

    JEditorPane pageEndText = new JEditorPane();
    pageEndPanel.add(pageEndText);
    pageEndText.setEditable(false);
    pageEndText.setOpaque(true);
    pageEndText.setContentType("text/html");
    pageEndText.setPreferredSize(new Dimension(180, 35));
    pageEndText.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    pageEndText.setMargin(new Insets(5, 5, 5, 5));
    pageEndText.setText("<b>installer.support@mail.example</b>");

    // Three rows of equal height, filled in the order they are added below: TDD text, selector
    // panel, image.
    GridLayout centerLayout = new GridLayout(3, 1);
    centerPanel = new JPanel(centerLayout);
    centerPanel.setBackground(Color.WHITE);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    // Held as HTML, with list items and an en dash escape, because the pane below uses the
    // text/html content type.
    final String TDD = "<b>Test-Driven Development (TDD)</b> is an evolutionary approach to development which combines test-first development where you write a test before you write just enough production code to fulfill that test and refactoring. TDD has the following steps:" +
        "<br><li> Think & write test cases.</li><li> Red \u2013 Failure of test case.</li><li> Green \u2013 Code and get the new test case pass.</li><li> Green \u2013 Ensure all old test cases also pass.</li><li> Refactor the code to clean it.</li><li> Repeat this cycle.</li>";

    JEditorPane centerText = new JEditorPane();
    centerText.setEditable(false);
    centerText.setContentType("text/html");
    centerText.setPreferredSize(new Dimension(480, 200));
    centerText.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    centerText.setMargin(new Insets(5, 5, 5, 5));
    centerText.setText(TDD);

    // Holds no components. It serves only as the parent of the dialogs, which places them over the
    // middle grid row.
    selectorPanel = new JPanel(new FlowLayout());
    selectorPanel.setBackground(Color.WHITE);

    JPanel centerImagePanel = new JPanel(new FlowLayout());
    centerImagePanel.setBackground(Color.WHITE);

    JPanel centerTextPanel = new JPanel(new FlowLayout());
    centerTextPanel.setBackground(Color.WHITE);
    centerTextPanel.add(centerText);

    // Only an IOException is caught in addImage, so a failed read leaves the bottom row showing
    // just its border.
    addImage(centerImagePanel, "TDD.png");
    // GridLayout gives every cell the same size, so this preferred size does not change the row
    // height. It only matters to layouts that read preferred sizes.
    centerTextPanel.setPreferredSize(new Dimension(243, 208));
    centerPanel.add(centerTextPanel);
    centerPanel.add(selectorPanel);
    centerPanel.add(centerImagePanel);

    lineStartPanel = new JPanel(new FlowLayout());
    lineStartPanel.setBackground(Color.WHITE);
    getContentPane().add(lineStartPanel, BorderLayout.LINE_START);

    JEditorPane lineStartText = new JEditorPane();
    lineStartText.setEditable(false);
    lineStartText.setContentType("text/html");
    lineStartText.setPreferredSize(new Dimension(370, 600));
    lineStartText.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    lineStartText.setMargin(new Insets(5, 5, 5, 5));
    // The left pane shows a JUnit 5 style template. Each %t becomes four non-breaking spaces
    // because HTML collapses ordinary runs of spaces; "%t%t" therefore gives eight spaces, or two
    // indent levels.
    lineStartText.setText(
        "<b>import</b> static org.junit.jupiter.api.Assertions.*;<br><br><b>import</b> org.junit.jupiter.api.BeforeEach;<br><b>import</b> org.junit.jupiter.api.Test;<br><b>import</b> org.junit.jupiter.api.extension.ExtendWith;<br><b>import</b> greenfoot.junitUtils.jupiter.runner.GreenfootRunner;<br><b>import</b> greenfoot.junitUtils.*;<br><br>@ExtendWith(GreenfootRunner.<b>class</b>)<br><b>class</b> TestName {<br>%t // Common variables are declared here<br><br>%t /**<br>%t * Sets up the test fixture.<br>%t * /<br>%t @BeforeEach<br>%t <b>void</b> setUp() <b>throws</b> Exception {<br>%t%t // Common variables are initialized here<br>%t }<br><br>%t /**<br>%t * Any unit test has three parts:<br>%t * %t GIVEN, WHEN and THEN.<br>%t */<br>%t @Test<br>%t <b>void</b> test() <b>throws</b> Exception {<br>%t%t // GIVEN: Local variables are declared<br>%t%t%t%t%t%t   and initialized here<br><br>%t%t // WHEN : Actions are executed here<br><br>%t%t // THEN : Asserts to verify the actions<br>%t%t%t%t%t%t  are executed here<br>%t}<br>}<br>"
            .replace("%t", "&nbsp&nbsp&nbsp&nbsp"));

    lineStartPanel.add(lineStartText);

    lineEndPanel = new JPanel(new FlowLayout());
    lineEndPanel.setBackground(Color.WHITE);
    getContentPane().add(lineEndPanel, BorderLayout.LINE_END);

    JEditorPane lineEndText = new JEditorPane();
    lineEndText.setEditable(false);
    lineEndText.setContentType("text/html");
    lineEndText.setPreferredSize(new Dimension(370, 600));
    lineEndText.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    lineEndText.setMargin(new Insets(5, 5, 5, 5));
    // The right pane shows a JUnit 4 style template, indented with the same %t replacement.
    lineEndText.setText(
        "<b>import</b> static org.junit.Assert.*;<br><br><b>import</b> org.junit.Before;<br><b>import</b> org.junit.Test;<br><b>import</b> org.junit.runner.RunWith;<br><b>import</b> greenfoot.junitUtils.runner.GreenfootRunner;<br><b>import</b> greenfoot.junitUtils.*;<br><br>@RunWith(GreenfootRunner.<b>class</b>)<br><b>public class</b> TestName {<br>%t // Common variables are declared here<br><br>%t /**<br>%t * Sets up the test fixture.<br>%t * /<br>%t @Before<br>%t <b>public void</b> setUp() <b>throws</b> Exception {<br>%t%t // Common variables are initialized here<br>%t }<br><br>%t /**<br>%t * Any unit test has three parts:<br>%t * %t GIVEN, WHEN and THEN.<br>%t */<br>%t @Test<br>%t <b>public void</b> test() <b>throws</b> Exception {<br>%t%t // GIVEN: Local variables are declared<br>%t%t%t%t%t%t   and initialized here<br><br>%t%t // WHEN : Actions are executed here<br><br>%t%t // THEN : Asserts to verify the actions<br>%t%t%t%t%t%t  are executed here<br>%t}<br>}<br>"
            .replace("%t", "&nbsp&nbsp&nbsp&nbsp"));

    lineEndPanel.add(lineEndText);
  }

  /**
   * Adds a padded, unscaled image from the classpath resources folder to the given panel. On an
   * IOException the stack trace is printed, and the panel keeps only its border.
   */
  private void addImage(JPanel panel, String fileName) {
    try {
      panel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      BufferedImage image = ImageIO.read(getClass()
          .getResource("/Resources/Images/" + fileName));
      JLabel picture = new JLabel(new ImageIcon(image));
      panel.add(picture);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  void run() {
    // The helper is created once and reused, because the Linux helper keeps the resolved file
    // paths in its own fields between finding the home and installing or uninstalling.
    IncludeUnitTest includeUnitTestUtil = getIncludeUnitTestUtil();
    // A null result means no matching install was found automatically. The dialog then offers only
    // the select action.
    File greenfootHome = includeUnitTestUtil.getDefaultGreenfootHome();
    do {
      String action = selectedAction(includeUnitTestUtil, greenfootHome);
      // Only SELECT leads to another pass of the loop. It replaces greenfootHome with whatever the
      // helper returns, which is the previous home when the new choice is rejected.
      switch (action) {
        case SELECT:
          greenfootHome = includeUnitTestUtil.getGreenfootHome(this, greenfootHome);
          break;
        case INSTALL:
          doInstall(includeUnitTestUtil, greenfootHome);
          break;
        case UNINSTALL:
          doUninstall(includeUnitTestUtil, greenfootHome);
          break;
        // A cancelled or closed dialog arrives here as an empty string and ends the program.
        default:
          System.exit(0);
      }
    } while (true);
  }

  private String selectedAction(IncludeUnitTest includeUnitTestUtil, File greenfootHome) {
    String selectedAction;
    if (greenfootHome == null) {
      // With no home known, a single choice is offered, so install and uninstall cannot be chosen
      // without a home.
      String[] answers = { SELECT };
      selectedAction = (String) JOptionPane.showInputDialog(selectorPanel,
          "\n\nSelect action\n",
          "Greenfoot Unit Test IDE",
          JOptionPane.QUESTION_MESSAGE,
          null, answers, answers[0]);
    } else {
      // With a home known, the message names its path, and Install, at index 1, is preselected.
      String[] answers = { SELECT, INSTALL, UNINSTALL };
      selectedAction = (String) JOptionPane.showInputDialog(selectorPanel,
          "\nGreenfoot " + IncludeUnitTest.GREENFOOT_VERSION + " is at "
              + includeUnitTestUtil.getHomeName(greenfootHome) + "\n\nSelect action\n",
          "Greenfoot Unit Test IDE",
          JOptionPane.QUESTION_MESSAGE,
          null, answers, answers[1]);
    }
    // A cancelled or closed input dialog returns null. Mapping it to "" stops the string switch in
    // run from throwing NullPointerException and sends it to the exit branch.
    if (selectedAction == null)
      selectedAction = "";
    return selectedAction;
  }

  /**
   * Success and failure both show a message and then end the process, so an install is attempted
   * at most once per run. Every exception from the helper is reported with the same access
   * message, whatever its cause.
   */
  private void doInstall(IncludeUnitTest includeUnitTestUtil, File greenfootHome) {
    try {
      includeUnitTestUtil.installFiles(greenfootHome);
      JOptionPane.showMessageDialog(selectorPanel,
          "\nGreenfoot IDE has been updated with unit test tool\n\n",
          "Greenfoot Unit Test IDE",
          JOptionPane.INFORMATION_MESSAGE);
      System.exit(0);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this,
          "\nAccess Control Problem\n\n", "Greenfoot Unit Test IDE",
          JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
  }

  /**
   * Mirrors doInstall: one attempt, one message, then exit either way.
   */
  private void doUninstall(IncludeUnitTest includeUnitTestUtil, File greenfootHome) {
    try {
      includeUnitTestUtil.uninstallFiles(greenfootHome);
      JOptionPane.showMessageDialog(selectorPanel, "\nGreenfoot IDE has original component\n\n",
          "Greenfoot Unit Test IDE", JOptionPane.INFORMATION_MESSAGE);
      System.exit(0);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(selectorPanel, "\nAccess Control Problem\n\n",
          "Greenfoot Unit Test IDE", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
  }

  private IncludeUnitTest getIncludeUnitTestUtil() {
    // Chooses by the first three letters of the lowercased name: "windows ..." gives "win" and
    // "mac os x" gives "mac". Any other name, such as "linux", falls through to the Linux helper.
    switch (operatingSystem.substring(0, 3)) {
      case "win":
        return new IncludeUnitTestPC();
      case "mac":
        return new IncludeUnitTestMAC();
    }
    return new IncludeUnitTestLINUX();
  }
}
