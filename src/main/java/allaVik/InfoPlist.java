package allaVik;

import java.io.File;

/**
 * The Info.plist of a macOS Greenfoot.app, read from its Contents folder; a null folder names no
 * version.
 */
public class InfoPlist extends Readme {
  public InfoPlist(File contents) {
    super(contents == null ? null : new File(contents, "Info.plist"));
  }
}
