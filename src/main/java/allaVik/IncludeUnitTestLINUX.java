/*
 * Finds a Linux Greenfoot install by parsing its launcher script, confirms the version through a
 * Readme in the documentation folder, and swaps IDE jars, label and dialogue files and test
 * templates for bundled resources. The path fields are shared state. setFilesToUpdate fills them
 * from a home and a documentation folder, and installFiles and uninstallFiles act only on those
 * fields, so a home lookup must run before either. On first install, each replaced jar, label and
 * dialogue file is saved under a "-original" name, and uninstall copies these backups back. Both
 * operations check ResourcesManager for a failed copy at the end and rethrow it.
 */
package allaVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IncludeUnitTestLINUX implements IncludeUnitTest {
  /**
   * Starts in /usr/bin, where the launcher is read from by default. Because it is a field, the
   * chooser is reused across repeated selections.
   */
  private JFileChooser fileChooser = new JFileChooser(new File("/usr/bin"));
  /**
   * Every path field is null until setFilesToUpdate first runs. After that, each holds a path
   * derived from the last home and documentation folder passed in, whether or not those were
   * valid.
   */
  private File greenfootDoc = null;
  private File greenfootTDD = null;
  private File greenfootJar = null;
  private File bluejcoreJar = null;
  private File greenfootJarOriginal = null;
  private File bluejcoreJarOriginal = null;
  /**
   * The templates have no backup fields, so uninstallFiles never restores them.
   */
  private File unittestJUnit4TmplEnglish = null;
  private File unittestJUnit5TmplEnglish = null;
  private File dialoguesEnglish = null;
  private File dialoguesEnglishOriginal = null;
  private File greenfootLabelsEnglish = null;
  private File greenfootLabelsEnglishOriginal = null;
  private File unittestJUnit4TmplSpanish = null;
  private File unittestJUnit5TmplSpanish = null;
  private File dialoguesSpanish = null;
  private File dialoguesSpanishOriginal = null;
  private File greenfootLabelsSpanish = null;
  private File greenfootLabelsSpanishOriginal = null;

  @Override
  public String getGreenfootVersion() {
    return IncludeUnitTest.GREENFOOT_VERSION;
  }

  @Override
  public File getDefaultGreenfootHome() {
    // The launcher script is the only source for both folder paths used below.
    File greenfootCommand = new File("/usr/bin/greenfoot");
    File greenfootHome = readGreenfootHome(greenfootCommand);
    File greenfootDocHome = readGreenfootDocHome(greenfootCommand);
    File greenfootReadmeHome = new File(greenfootDocHome, "README.txt");
    Readme readme = new Readme(greenfootReadmeHome);
    // Because of the &&, setFilesToUpdate, and so the field updates, runs only when the README
    // check passes. A null return makes the installer offer only the select action.
    if (readme.containsVersion(getGreenfootVersion()) && setFilesToUpdate(greenfootHome, greenfootDocHome))
      return greenfootHome;
    return null;
  }

  private File readGreenfootHome(File file) {
    // The launcher script names the home as the quoted path before "bluej.jar"
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      while (reader.ready()) {
        String line = reader.readLine();
        if (line.contains("bluej.jar")) {
          reader.close();
          // For a line CP="/usr/share/greenfoot/bluej.jar:...", the part before "bluej.jar" is
          // CP="/usr/share/greenfoot/. Splitting that on the double quote gives
          // "/usr/share/greenfoot/" at index 1. The first matching line wins.
          return new File(line.split("bluej.jar")[0].split("\"")[1].trim());
        }
      }
      reader.close();
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  private File readGreenfootDocHome(File file) {
    // The launcher script assigns the documentation path ending in "/scenarios"
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      while (reader.ready()) {
        String line = reader.readLine();
        if (line.contains("scenarios")) {
          reader.close();
          // For a line DOC=/usr/share/doc/gf/scenarios, the text after the first "=" is cut before
          // "/scenarios", giving /usr/share/doc/gf. Only the part between the first and second "="
          // is used.
          return new File(line.split("=")[1].split("/scenarios")[0].trim());
        }
      }
      reader.close();
    } catch (Exception e) {
      // A null or unreadable file, or a matching line with no "=", returns null here.
      return null;
    }
    return null;
  }

  @Override
  public File getGreenfootHome(JFrame window, File currentGreenfootHome) {
    // A cancelled chooser gives null, so both reads give null and the error dialog below is
    // skipped. Any other file that is not the launcher shows it.
    File greenfootCommand = selectFile(window);
    // Must be captured before the trial below overwrites the fields. greenfootDoc is the
    // documentation folder plus "TEST", so its parent is the previous documentation folder; for
    // example, /d/TEST gives /d.
    File currentDocHome = greenfootDoc == null ? null : greenfootDoc.getParentFile();
    File greenfootHome = readGreenfootHome(greenfootCommand);
    File greenfootDocHome = readGreenfootDocHome(greenfootCommand);
    File greenfootReadmeHome = new File(greenfootDocHome, "README.txt");
    Readme readme = new Readme(greenfootReadmeHome);
    // Applies the same two checks as the default lookup. On success, the fields now point into the
    // newly chosen install.
    if (readme.containsVersion(getGreenfootVersion()) && setFilesToUpdate(greenfootHome, greenfootDocHome))
      return greenfootHome;
    // On failure the paths are set back to the previous home, which is kept.
    setFilesToUpdate(currentGreenfootHome, currentDocHome);
    if (greenfootCommand != null)
      JOptionPane.showMessageDialog(window,
          "\nThe Application selected is not Greenfoot " + getGreenfootVersion() + "\n\n",
          "Greenfoot Unit Test IDE", JOptionPane.ERROR_MESSAGE);
    // The caller keeps its previous home, which may still be null.
    return currentGreenfootHome;
  }

  @Override
  public String getHomeName(File greenfootHome) {
    try {
      // A null home throws here, and that is turned into a null name.
      return greenfootHome.getAbsolutePath();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void installFiles(File greenfootHome) throws Exception {
    ResourcesManager resourcesManager = new ResourcesManager();

    // Targets come from the fields, not from the greenfootHome argument, so they reflect the last
    // setFilesToUpdate call.
    resourcesManager.copyDir("/Resources/doc", greenfootDoc);
    resourcesManager.copyDir("/Resources/TDD", greenfootTDD);
    // A backup is made only when none exists yet, and always before the overwrite, so a repeated
    // install does not replace the saved original with an already patched jar.
    if (!greenfootJarOriginal.exists())
      resourcesManager.copy(greenfootJar, greenfootJarOriginal);
    resourcesManager.copy("/Resources/Java/greenfoot.jar", greenfootJar);
    if (!bluejcoreJarOriginal.exists())
      resourcesManager.copy(bluejcoreJar, bluejcoreJarOriginal);
    resourcesManager.copy("/Resources/Java/bluejcore.jar", bluejcoreJar);

    if (!greenfootLabelsEnglishOriginal.exists())
      resourcesManager.copy(greenfootLabelsEnglish, greenfootLabelsEnglishOriginal);
    resourcesManager.copy("/Resources/Java/english/greenfoot/greenfoot-labels", greenfootLabelsEnglish);
    if (!dialoguesEnglishOriginal.exists())
      resourcesManager.copy(dialoguesEnglish, dialoguesEnglishOriginal);
    resourcesManager.copy("/Resources/Java/english/dialogues", dialoguesEnglish);
    // The templates are overwritten without any backup.
    resourcesManager.copy("/Resources/Java/english/greenfoot/templates/unittestJUnit4.tmpl", unittestJUnit4TmplEnglish);
    resourcesManager.copy("/Resources/Java/english/greenfoot/templates/unittestJUnit5.tmpl", unittestJUnit5TmplEnglish);

    if (!greenfootLabelsSpanishOriginal.exists())
      resourcesManager.copy(greenfootLabelsSpanish, greenfootLabelsSpanishOriginal);
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/greenfoot-labels", greenfootLabelsSpanish);
    if (!dialoguesSpanishOriginal.exists())
      resourcesManager.copy(dialoguesSpanish, dialoguesSpanishOriginal);
    resourcesManager.copy("/Resources/Java/spanish/dialogues", dialoguesSpanish);
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/templates/unittestJUnit4.tmpl", unittestJUnit4TmplSpanish);
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/templates/unittestJUnit5.tmpl", unittestJUnit5TmplSpanish);

    // Copy failures are checked only after the whole sequence has run. Any recorded exception is
    // rethrown to the caller, which reports it.
    if (resourcesManager.isThereException())
      throw resourcesManager.getCurrentException();
  }

  @Override
  public void uninstallFiles(File greenfootHome) throws Exception {
    ResourcesManager resourcesManager = new ResourcesManager();

    // Each restore is guarded by exists, so a file that was never backed up stays as it is. The
    // copied documentation folders and templates are not touched.
    if (greenfootJarOriginal.exists())
      resourcesManager.copy(greenfootJarOriginal, greenfootJar);
    if (bluejcoreJarOriginal.exists())
      resourcesManager.copy(bluejcoreJarOriginal, bluejcoreJar);

    if (dialoguesEnglishOriginal.exists())
      resourcesManager.copy(dialoguesEnglishOriginal, dialoguesEnglish);
    if (dialoguesSpanishOriginal.exists())
      resourcesManager.copy(dialoguesSpanishOriginal, dialoguesSpanish);
    if (greenfootLabelsEnglishOriginal.exists())
      resourcesManager.copy(greenfootLabelsEnglishOriginal, greenfootLabelsEnglish);
    if (greenfootLabelsSpanishOriginal.exists())
      resourcesManager.copy(greenfootLabelsSpanishOriginal, greenfootLabelsSpanish);

    if (resourcesManager.isThereException())
      throw resourcesManager.getCurrentException();
  }

  /**
   * Any chooser result other than approval, such as cancel or error, gives null, which both read
   * methods turn into null.
   */
  private File selectFile(JFrame window) {
    fileChooser.setDialogTitle("Select Greenfoot Command");
    switch (fileChooser.showOpenDialog(window)) {
      case JFileChooser.APPROVE_OPTION:
        return fileChooser.getSelectedFile();
      default:
        return null;
    }
  }

  /**
   * Derives every path from the two folders. It returns true only when the six files that install
   * replaces already exist: both jars, plus the dialogues and greenfoot-labels files for English
   * and Spanish. Backups, templates and documentation folders are not required, and the fields are
   * assigned even when the result is false.
   */
  private boolean setFilesToUpdate(File greenfootHome, File greenfootDocHome) {
    try {
      // The bundled doc and TDD resource folders are copied into the TEST and TDD subfolders of
      // the documentation folder.
      greenfootDoc = new File(greenfootDocHome, "TEST");
      greenfootTDD = new File(greenfootDocHome, "TDD");
      greenfootJar = new File(greenfootHome, "greenfoot.jar");
      bluejcoreJar = new File(greenfootHome, "bluejcore.jar");

      greenfootJarOriginal = new File(greenfootHome, "greenfoot-original.jar");
      bluejcoreJarOriginal = new File(greenfootHome, "bluejcore-original.jar");

      unittestJUnit4TmplEnglish = new File(
          new File(new File(new File(greenfootHome, "english"), "greenfoot"),
              "templates"),
          "unittestJUnit4.tmpl");
      unittestJUnit5TmplEnglish = new File(
          new File(new File(new File(greenfootHome, "english"), "greenfoot"),
              "templates"),
          "unittestJUnit5.tmpl");
      dialoguesEnglish = new File(new File(greenfootHome, "english"), "dialogues");
      dialoguesEnglishOriginal = new File(new File(greenfootHome, "english"),
          "dialogues-original");
      greenfootLabelsEnglish = new File(new File(new File(greenfootHome, "english"), "greenfoot"),
          "greenfoot-labels");
      greenfootLabelsEnglishOriginal = new File(
          new File(new File(greenfootHome, "english"), "greenfoot"),
          "greenfoot-labels-original");

      unittestJUnit4TmplSpanish = new File(
          new File(new File(new File(greenfootHome, "spanish"), "greenfoot"),
              "templates"),
          "unittestJUnit4.tmpl");
      unittestJUnit5TmplSpanish = new File(
          new File(new File(new File(greenfootHome, "spanish"), "greenfoot"),
              "templates"),
          "unittestJUnit5.tmpl");
      dialoguesSpanish = new File(new File(greenfootHome, "spanish"), "dialogues");
      dialoguesSpanishOriginal = new File(new File(greenfootHome, "spanish"),
          "dialogues-original");
      greenfootLabelsSpanish = new File(new File(new File(greenfootHome, "spanish"), "greenfoot"),
          "greenfoot-labels");
      greenfootLabelsSpanishOriginal = new File(
          new File(new File(greenfootHome, "spanish"), "greenfoot"),
          "greenfoot-labels-original");

      return greenfootJar.exists() && bluejcoreJar.exists() && dialoguesEnglish.exists()
          && dialoguesSpanish.exists() && greenfootLabelsEnglish.exists() && greenfootLabelsSpanish.exists();
    } catch (Exception e) {
      return false;
    }
  }
}
