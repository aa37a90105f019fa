package allaVik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A Greenfoot 3.7.1a home laid out in a folder in one platform's layout, from the stand-in in
 * stubs/greenfoot, and the dialogs that choosing it opens.
 */
class GreenfootHome {
  static final Path STUB = Paths.get("stubs/greenfoot/usr");
  IncludeUnitTest util;
  /** What the chooser selects, what getGreenfootHome returns and what getHomeName says. */
  File choice, home;
  String name;
  /** Where the six files lie, where TEST and TDD go, and the file that names the version. */
  File lib, doc, version;
  /** The text of the last error dialog, or null. */
  String error;

  GreenfootHome(String platform, File dir) throws Exception {
    if (platform.equals("linux")) {
      util = new IncludeUnitTestLINUX();
      home = new File(dir, "usr/share/greenfoot/");
      lib = home;
      doc = new File(dir, "usr/share/doc/greenfoot");
      choice = new File(dir, "usr/bin/greenfoot");
      version = new File(doc, "README.txt");
      copy(STUB, new File(dir, "usr"));
      Files.writeString(choice.toPath(), Files.readString(choice.toPath()).replace("/usr/", dir + "/usr/"));
    } else if (platform.equals("mac")) {
      util = new IncludeUnitTestMAC();
      choice = new File(dir, "X.app");
      home = new File(choice, "Contents");
      lib = new File(home, "Resources/Java");
      doc = new File(home, "Resources/doc");
      version = new File(home, "Info.plist");
    } else {
      util = new IncludeUnitTestPC();
      home = dir;
      lib = new File(dir, "lib");
      doc = new File(dir, "doc");
      choice = new File(dir, "greenfoot.exe");
      version = new File(dir, "README.TXT");
      dir.mkdirs();
      Files.writeString(choice.toPath(), "");
    }
    name = home.getAbsolutePath().replace("app/Contents", "");
    copy(STUB.resolve("share/greenfoot"), lib);
    setVersion("3.7.1a");
  }

  void setVersion(String number) throws Exception {
    version.getParentFile().mkdirs();
    Files.writeString(version.toPath(), "<string>" + number + "</string>\n");
  }

  /**
   * Runs getGreenfootHome as the program does, choosing file in its chooser (null cancels) and
   * closing the error dialog, if one opens.
   */
  File choose(File file, File current) throws Exception {
    FutureTask<File> task = new FutureTask<>(() -> util.getGreenfootHome(null, current));
    new Thread(task).start();
    JFileChooser chooser = find(JFileChooser.class, task);
    SwingUtilities.invokeAndWait(() -> {
      if (file == null) {
        chooser.cancelSelection();
      } else {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    error = null;
    JOptionPane pane = find(JOptionPane.class, task);
    if (pane != null) {
      error = pane.getMessage().toString();
      SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
    }
    return task.get();
  }

  /**
   * The component of that type in a showing window, or null once the task is done.
   */
  static <T> T find(Class<T> type, FutureTask<?> task) throws Exception {
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      for (Window window : Window.getWindows()) {
        T found = window.isShowing() ? find(type, window) : null;
        if (found != null)
          return found;
      }
      if (task.isDone())
        return null;
    }
    throw new AssertionError("no " + type.getSimpleName() + " showed");
  }

  private static <T> T find(Class<T> type, Component component) {
    if (type.isInstance(component))
      return type.cast(component);
    if (component instanceof Container)
      for (Component child : ((Container) component).getComponents()) {
        T found = find(type, child);
        if (found != null)
          return found;
      }
    return null;
  }

  static void copy(Path from, File to) throws Exception {
    List<Path> files;
    try (Stream<Path> walk = Files.walk(from)) {
      files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
    }
    for (Path file : files) {
      Path target = to.toPath().resolve(from.relativize(file).toString());
      Files.createDirectories(target.getParent());
      Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
