package allaVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Copies files and class-path resources over Greenfoot's own. A failed copy never throws: its
 * exception is kept, and the next copy goes on.
 */
public class ResourcesManager {
  private Exception currentException = null;

  public void copy(File from, File to) {
    try {
      copy(new FileInputStream(from), to);
    } catch (Exception e) {
      currentException = e;
    }
  }

  /**
   * The resource is a class-path name such as /Resources/Java/greenfoot.jar.
   */
  public void copy(String resource, File to) {
    copy(getClass().getResourceAsStream(resource), to);
  }

  /**
   * Copies every file under the class-path folder into to, keeping sub-folders, from target/classes
   * or from inside the jar; the jar's file system is closed again so the next call can open it.
   */
  public void copyDir(String folder, File to) {
    try {
      URI uri = getClass().getResource(folder).toURI();
      if (!uri.getScheme().equals("jar")) {
        copyTree(Paths.get(uri), to);
        return;
      }
      try (FileSystem jar = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
        copyTree(jar.getPath(folder), to);
      }
    } catch (Exception e) {
      currentException = e;
    }
  }

  public boolean isThereException() {
    return currentException != null;
  }

  public Exception getCurrentException() {
    return currentException;
  }

  private void copyTree(Path root, File to) throws Exception {
    List<Path> files;
    try (Stream<Path> walk = Files.walk(root)) {
      files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
    }
    for (Path file : files)
      copy(Files.newInputStream(file), new File(to, root.relativize(file).toString()));
  }

  /**
   * Makes the missing folders, then writes over to; a null stream is a missing resource.
   */
  private void copy(InputStream from, File to) {
    try (InputStream in = from) {
      to.getParentFile().mkdirs();
      Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      currentException = e;
    }
  }
}
