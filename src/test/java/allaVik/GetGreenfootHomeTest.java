/*
 * Lays out a Greenfoot home in a temporary folder for each platform and drives getGreenfootHome's
 * chooser through GreenfootHome.choose. The first test checks that a wrong version and a missing
 * file each keep the former home and raise the error, that a full 3.7.1a home is returned, and
 * that cancelling keeps the current one. The second checks that a refused choice leaves the former
 * home as the one installFiles works on.
 */
package allaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Selecting the Greenfoot home in each platform's chooser, under the X display.
 */
class GetGreenfootHomeTest {
  /**
   * JUnit makes a new folder for each invocation, so the platforms share no files.
   */
  @TempDir
  File dir;

  @ParameterizedTest
  @ValueSource(strings = { "linux", "mac", "pc" })
  void acceptsOnly371aWithItsSixFiles(String platform) throws Exception {
    GreenfootHome greenfoot = new GreenfootHome(platform, dir);
    File former = new File(dir, "former");

    greenfoot.setVersion("3.6.1");
    assertEquals(former, greenfoot.choose(greenfoot.choice, former));
    assertTrue(greenfoot.error.contains("The Application selected is not Greenfoot 3.7.1a"));

    greenfoot.setVersion("3.7.1a");
    File dialogues = new File(greenfoot.lib, "spanish/dialogues");
    // The file is moved rather than deleted so it can be put back for the accepting choice below.
    assertTrue(dialogues.renameTo(new File(dir, "away")));
    assertEquals(former, greenfoot.choose(greenfoot.choice, former));
    assertTrue(greenfoot.error.contains("not Greenfoot 3.7.1a"));

    assertTrue(new File(dir, "away").renameTo(dialogues));
    File home = greenfoot.choose(greenfoot.choice, former);
    assertEquals(greenfoot.home, home);
    assertNull(greenfoot.error);
    // On mac, ".../X.app/Contents" becomes ".../X." once "app/Contents" is removed.
    assertEquals(greenfoot.name, greenfoot.util.getHomeName(home));

    // A null file cancels the chooser: the current home comes back and no error opens.
    assertEquals(home, greenfoot.choose(null, home));
    assertNull(greenfoot.error);
  }

  @ParameterizedTest
  @ValueSource(strings = { "linux", "mac", "pc" })
  void aRefusedHomeLeavesTheFormerOneToInstall(String platform) throws Exception {
    GreenfootHome former = new GreenfootHome(platform, new File(dir, "former"));
    GreenfootHome refused = new GreenfootHome(platform, new File(dir, "refused"));
    // Both homes use one util, so the refusal and installFiles run on the object that accepted the
    // former home.
    refused.util = former.util;
    File home = former.choose(former.choice, null);
    // Losing one of the six files is enough to refuse the home.
    assertTrue(new File(refused.lib, "spanish/dialogues").delete());
    assertEquals(home, refused.choose(refused.choice, home));

    former.util.installFiles(home);
    assertTrue(new File(former.doc, "TDD").isDirectory());
    assertFalse(new File(refused.doc, "TDD").exists());
  }
}
