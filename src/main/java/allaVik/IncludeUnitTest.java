/*
 * Contract for per-platform helpers: locate and describe a Greenfoot home, then install or restore
 * unit-test files there, sharing one expected version constant.
 */
package allaVik;

import java.io.File;

import javax.swing.JFrame;

public interface IncludeUnitTest {
  public static final String GREENFOOT_VERSION = "3.7.1a";

  public String getGreenfootVersion();

  public File getDefaultGreenfootHome();

  public File getGreenfootHome(JFrame window, File currentGreenfootHome);

  public String getHomeName(File greenfootHome);

  public void installFiles(File greenfootHome) throws Exception;

  public void uninstallFiles(File greenfootHome) throws Exception;
}
