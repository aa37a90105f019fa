/*
 * Finds a Greenfoot installation under C:\Program Files on Windows, confirms its version from
 * README.TXT, and patches or restores files in its lib and doc folders. Choosing a home, either
 * the default folder or the folder of a greenfoot.exe picked in a chooser, calls setFilesToUpdate.
 * That method fills the shared path fields, which installFiles and uninstallFiles then use. Those
 * path fields are null until a home method has run setFilesToUpdate. Install keeps a one-time
 * backup of each replaced jar, dialogues and labels file, and uninstall copies those backups back.
 */
package allaVik;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IncludeUnitTestPC implements IncludeUnitTest
{ private File programFiles =  new File("C:\\Program Files");
  private JFileChooser fileChooser = new JFileChooser(programFiles); 
  /**
   * These fields are null until setFilesToUpdate runs, and they all point into the home it was
   * last given.
   */
  private File greenfootDoc = null;
  private File greenfootTDD = null;
  private File greenfootJar = null;
  private File bluejcoreJar = null;
  /**
   * The -original files are backups that installFiles writes before its first overwrite and that
   * uninstallFiles restores from.
   */
  private File greenfootJarOriginal = null;
  private File bluejcoreJarOriginal = null;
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
  
  public String getGreenfootVersion()
  { return IncludeUnitTest.GREENFOOT_VERSION;
  }  
  
  /**
   * The default home is C:\Program Files\Greenfoot. Its README.TXT, read through Readme, must
   * report the supported version before the file paths are even set.
   */
  public File getDefaultGreenfootHome()
  { File greenfootHome = new File(programFiles,"Greenfoot");
    File greenfootReadmeHome = new File(greenfootHome,"README.TXT");
    Readme readme = new Readme(greenfootReadmeHome);
    if (readme.containsVersion(getGreenfootVersion()))
    { if (setFilesToUpdate(greenfootHome))
      { return greenfootHome;
      }
      else return null;
    }
    else return null;
  }  
  
  /**
   * A rejected folder still changes the path fields, because setFilesToUpdate assigns them before
   * checking that the files exist; the else branch undoes that by loading the current home again.
   */
  public File getGreenfootHome(JFrame frame, File currentGreenfootHome) 
  { File greenfootHome = selectDirectory(frame);
    // new File accepts a null parent, so a cancelled dialog does not throw here.
    File greenfootReadmeHome = new File(greenfootHome,"README.TXT");
    Readme readme = new Readme(greenfootReadmeHome); 
    // On failure the paths are set back to the previous home, which is kept, and the error dialog
    // appears only when something was selected, so cancelling is silent.
    if (readme.containsVersion(getGreenfootVersion()) && setFilesToUpdate(greenfootHome))
    { return greenfootHome;
    }  
    else
    { setFilesToUpdate(currentGreenfootHome);
      if (greenfootHome!=null)
      { JOptionPane.showMessageDialog(frame,"\nThe Application selected is not Greenfoot " +getGreenfootVersion()+ "\n\n","Greenfoot Unit Test IDE",JOptionPane.ERROR_MESSAGE);
      }  
      return currentGreenfootHome;
    }
  }   
   
  /**
   * Unlike the bundle version, the absolute path is returned unchanged. A null home gives null
   * through the caught NullPointerException.
   */
  public String getHomeName(File greenfootHome)
  { try
    { return greenfootHome.getAbsolutePath();
    }
    catch (Exception e)
    { return null;
    }
  } 
  
  /**
   * Uses the paths set by the last successful or restored setFilesToUpdate, not paths derived from
   * the argument. Copies run in sequence, and errors are checked once at the end.
   */
  public void installFiles(File greenfootHome) throws Exception
  { ResourcesManager resourcesManager = new ResourcesManager();

    resourcesManager.copyDir("/Resources/doc",greenfootDoc);
    resourcesManager.copyDir("/Resources/TDD",greenfootTDD);    
    // The backup is made only while no -original file exists, so repeated installs never replace
    // it with an already patched file. The first install saves greenfoot.jar as
    // greenfoot-original.jar before overwriting it; later installs only overwrite.
    if (!greenfootJarOriginal.exists())
    { resourcesManager.copy(greenfootJar,greenfootJarOriginal);
    }    
    resourcesManager.copy("/Resources/Java/greenfoot.jar",greenfootJar);
    if (!bluejcoreJarOriginal.exists())
    { resourcesManager.copy(bluejcoreJar,bluejcoreJarOriginal);
    } 
    resourcesManager.copy("/Resources/Java/bluejcore.jar",bluejcoreJar);    
   
    if (!greenfootLabelsEnglishOriginal.exists())
    { resourcesManager.copy(greenfootLabelsEnglish,greenfootLabelsEnglishOriginal);
    }  
    resourcesManager.copy("/Resources/Java/english/greenfoot/greenfoot-labels",greenfootLabelsEnglish);  
    
    if (!dialoguesEnglishOriginal.exists())
    { resourcesManager.copy(dialoguesEnglish,dialoguesEnglishOriginal);
    }  
    resourcesManager.copy("/Resources/Java/english/dialogues",dialoguesEnglish);
    
    // Templates are copied without a backup and are left alone by uninstallFiles.
    resourcesManager.copy("/Resources/Java/english/greenfoot/templates/unittestJUnit4.tmpl",unittestJUnit4TmplEnglish);
    resourcesManager.copy("/Resources/Java/english/greenfoot/templates/unittestJUnit5.tmpl",unittestJUnit5TmplEnglish);    
    
    if (!greenfootLabelsSpanishOriginal.exists())
    { resourcesManager.copy(greenfootLabelsSpanish,greenfootLabelsSpanishOriginal);
    }  
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/greenfoot-labels",greenfootLabelsSpanish);
    
    if (!dialoguesSpanishOriginal.exists())
    { resourcesManager.copy(dialoguesSpanish,dialoguesSpanishOriginal);
    }  
    resourcesManager.copy("/Resources/Java/spanish/dialogues",dialoguesSpanish);  
    
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/templates/unittestJUnit4.tmpl",unittestJUnit4TmplSpanish);    
    resourcesManager.copy("/Resources/Java/spanish/greenfoot/templates/unittestJUnit5.tmpl",unittestJUnit5TmplSpanish);   
    
    // If the manager reports an exception once every copy has been attempted, that exception is
    // thrown to the caller.
    if (resourcesManager.isThereException())
    { throw resourcesManager.getCurrentException();
    }
  }
  
  /**
   * Copies each of the six existing backups over its live file. Missing backups are skipped, and
   * the backups, templates and doc folders are all left in place.
   */
  public void uninstallFiles(File greenfootHome) throws Exception 
  { ResourcesManager resourcesManager = new ResourcesManager();
  
    if (greenfootJarOriginal.exists()) 
    { resourcesManager.copy(greenfootJarOriginal,greenfootJar);
    }    
    if (bluejcoreJarOriginal.exists())
    { resourcesManager.copy(bluejcoreJarOriginal,bluejcoreJar);
    }    
    if (dialoguesEnglishOriginal.exists())
    { resourcesManager.copy(dialoguesEnglishOriginal,dialoguesEnglish);
    }    
    if (dialoguesSpanishOriginal.exists())
    { resourcesManager.copy(dialoguesSpanishOriginal,dialoguesSpanish);
    }              
    if (greenfootLabelsEnglishOriginal.exists())
    { resourcesManager.copy(greenfootLabelsEnglishOriginal,greenfootLabelsEnglish);
    }    
    if (greenfootLabelsSpanishOriginal.exists())
    { resourcesManager.copy(greenfootLabelsSpanishOriginal,greenfootLabelsSpanish);
    }            
    
    if (resourcesManager.isThereException())
    { throw resourcesManager.getCurrentException();
    }    
  }   
    
  /**
   * The user selects greenfoot.exe, and its parent folder is the home, so C:\Program
   * Files\Greenfoot\greenfoot.exe gives C:\Program Files\Greenfoot. Cancelling returns null.
   */
  private File selectDirectory(JFrame frame) 
  { fileChooser.setDialogTitle("Select Greenfoot Aplication (greenfoot.exe)");
    switch (fileChooser.showOpenDialog(frame))
    { case JFileChooser.APPROVE_OPTION:
          File file = fileChooser.getSelectedFile();
          return file.getParentFile().getAbsoluteFile();
    }  
    return null; 
  }
  
  /**
   * Builds every path under the home's doc and lib folders, then returns true only if both jars
   * and the English and Spanish dialogues and greenfoot-labels files exist. The templates, doc
   * folders and backups are not required. An exception gives false.
   */
  private boolean setFilesToUpdate(File greenfootHome)
  { try
    { greenfootDoc = new File(new File(greenfootHome,"doc"),"TEST");
      greenfootTDD = new File(new File(greenfootHome,"doc"),"TDD");
      greenfootJar = new File(new File(greenfootHome,"lib"),"greenfoot.jar");
      bluejcoreJar = new File(new File(greenfootHome,"lib"),"bluejcore.jar");  
      greenfootJarOriginal = new File(new File(greenfootHome,"lib"),"greenfoot-original.jar");
      bluejcoreJarOriginal = new File(new File(greenfootHome,"lib"),"bluejcore-original.jar");           
      // The templates live in lib/<language>/greenfoot/templates, next to that language's
      // greenfoot-labels file.
      unittestJUnit4TmplEnglish = new File(new File(new File(new File(new File(greenfootHome,"lib"),"english"),"greenfoot"),"templates"),"unittestJUnit4.tmpl"); 
      unittestJUnit5TmplEnglish = new File(new File(new File(new File(new File(greenfootHome,"lib"),"english"),"greenfoot"),"templates"),"unittestJUnit5.tmpl");      
      dialoguesEnglish = new File(new File(new File(greenfootHome,"lib"),"english"),"dialogues");
      dialoguesEnglishOriginal = new File(new File(new File(greenfootHome,"lib"),"english"),"dialogues-original");
      greenfootLabelsEnglish = new File(new File(new File(new File(greenfootHome,"lib"),"english"),"greenfoot"),"greenfoot-labels");  
      greenfootLabelsEnglishOriginal = new File(new File(new File(new File(greenfootHome,"lib"),"english"),"greenfoot"),"greenfoot-labels-original");
      
      unittestJUnit4TmplSpanish = new File(new File(new File(new File(new File(greenfootHome,"lib"),"spanish"),"greenfoot"),"templates"),"unittestJUnit4.tmpl");
      unittestJUnit5TmplSpanish = new File(new File(new File(new File(new File(greenfootHome,"lib"),"spanish"),"greenfoot"),"templates"),"unittestJUnit5.tmpl");      
      dialoguesSpanish = new File(new File(new File(greenfootHome,"lib"),"spanish"),"dialogues");
      dialoguesSpanishOriginal = new File(new File(new File(greenfootHome,"lib"),"spanish"),"dialogues-original");
      greenfootLabelsSpanish = new File(new File(new File(new File(greenfootHome,"lib"),"spanish"),"greenfoot"),"greenfoot-labels");
      greenfootLabelsSpanishOriginal = new File(new File(new File(new File(greenfootHome,"lib"),"spanish"),"greenfoot"),"greenfoot-labels-original");
      
      if (greenfootJar.exists() && bluejcoreJar.exists() && dialoguesEnglish.exists() && dialoguesSpanish.exists() && 
          greenfootLabelsEnglish.exists() && greenfootLabelsSpanish.exists()
         )      
      { return true;
      } 
      else return false;
    }
    catch (Exception e)
    { return false;
    }
  }   
}
