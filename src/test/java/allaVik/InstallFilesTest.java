/*
 * Accepts a home through the chooser for each platform, then checks installFiles and
 * uninstallFiles on it. The six library files must match stubs/Resources/Java after install, their
 * backups must hold the originals from GreenfootHome.STUB, the TEST and TDD pages and four
 * templates must exist, and uninstall must bring the originals back. The second test blocks one
 * target and expects install to throw after copying everything else.
 */
package allaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Install and uninstall on homes accepted through getGreenfootHome, under the X display.
 */
class InstallFilesTest {
  /**
   * Paths relative to lib of the files install replaces and backs up.
   */
  static final String[] SIX = { "greenfoot.jar", "bluejcore.jar", "english/dialogues",
      "english/greenfoot/greenfoot-labels", "spanish/dialogues", "spanish/greenfoot/greenfoot-labels" };
  /**
   * Paths relative to doc.
   */
  static final String[] ADDED = { "TEST/index.html", "TDD/index.html" };
  /**
   * Paths relative to lib; each must hold a test-class template.
   */
  static final String[] TEMPLATES = { "english/greenfoot/templates/unittestJUnit4.tmpl",
      "english/greenfoot/templates/unittestJUnit5.tmpl", "spanish/greenfoot/templates/unittestJUnit4.tmpl",
      "spanish/greenfoot/templates/unittestJUnit5.tmpl" };

  @TempDir
  File dir;

  @Test
  void installKeepsFirstBackupsAndUninstallRestores() throws Exception {
    // One temporary folder serves all three platforms, each in its own sub-folder.
    for (String platform : new String[] { "linux", "mac", "pc" }) {
      GreenfootHome greenfoot = accepted(platform, new File(dir, platform));
      greenfoot.util.installFiles(greenfoot.home);
      // A second install must not back up the already replaced files, so the backups below still
      // match the originals.
      greenfoot.util.installFiles(greenfoot.home);
      for (String file : SIX) {
        assertEquals(read(Paths.get("stubs/Resources/Java", file)), read(greenfoot.lib, file), platform + " " + file);
        // For example greenfoot.jar is backed up as greenfoot-original.jar, and english/dialogues
        // as english/dialogues-original.
        String backup = file.endsWith(".jar") ? file.replace(".jar", "-original.jar") : file + "-original";
        assertEquals(original(file), read(greenfoot.lib, backup), platform + " " + backup);
      }
      for (String file : ADDED)
        assertTrue(new File(greenfoot.doc, file).isFile(), platform + " " + file);
      for (String file : TEMPLATES)
        assertTrue(read(greenfoot.lib, file).contains("class $CLASSNAME {"), platform + " " + file);

      greenfoot.util.uninstallFiles(greenfoot.home);
      for (String file : SIX)
        assertEquals(original(file), read(greenfoot.lib, file), platform + " " + file);
    }
  }

  @Test
  void installCopiesTheRestThenThrowsWhenATargetCannotBeWritten() throws Exception {
    GreenfootHome greenfoot = accepted("linux", dir);
    Files.writeString(new File(greenfoot.doc, "TEST").toPath(), "a plain file where a folder must be");

    assertThrows(Exception.class, () -> greenfoot.util.installFiles(greenfoot.home));
    // TDD, the six files and the templates are still written, so one failed copy stops none of the
    // others.
    assertTrue(new File(greenfoot.doc, "TDD/index.html").isFile());
    for (String file : SIX)
      assertEquals(read(Paths.get("stubs/Resources/Java", file)), read(greenfoot.lib, file), file);
    for (String file : TEMPLATES)
      assertTrue(new File(greenfoot.lib, file).isFile(), file);
  }

  /**
   * Accepts the platform's home with no former home, failing the test if the chooser returns
   * anything else.
   */
  private static GreenfootHome accepted(String platform, File dir) throws Exception {
    GreenfootHome greenfoot = new GreenfootHome(platform, dir);
    assertEquals(greenfoot.home, greenfoot.choose(greenfoot.choice, null));
    return greenfoot;
  }

  /**
   * The unreplaced file as GreenfootHome copied it into lib.
   */
  private static String original(String file) throws Exception {
    return read(GreenfootHome.STUB.resolve("share/greenfoot").resolve(file));
  }

  private static String read(File folder, String file) throws Exception {
    return read(new File(folder, file).toPath());
  }

  private static String read(Path file) throws Exception {
    return Files.readString(file);
  }
}
