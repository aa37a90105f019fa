package allaVik;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A Greenfoot release note, read only to tell whether it names a version.
 */
public class Readme {
  private File readme;

  public Readme(File readme) {
    this.readme = readme;
  }

  /**
   * False when the file is missing, unreadable or null; never throws.
   */
  public boolean containsVersion(String version) {
    try {
      return new String(Files.readAllBytes(readme.toPath()), StandardCharsets.ISO_8859_1).contains(version);
    } catch (Exception e) {
      return false;
    }
  }
}
