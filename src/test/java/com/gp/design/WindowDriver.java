package com.gp.design;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Runs a program's main in a child JVM and works its windows as a user would: each line read from
 * standard input names a button to press once it shows, or is "close" to close the window shown.
 */
public class WindowDriver {
  /**
   * The test JVM's class path, handed to the children so they load the same classes.
   */
  public static final String CP = System.getProperty("java.class.path");

  /** Starts java with these arguments in dir; its output goes to the file out.txt there. */
  public static Process start(File dir, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
    cmd.addAll(Arrays.asList(args));
    // stderr is merged into out.txt, so await sees both streams. The file exists from the start,
    // so await can read it at once.
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
  }

  /** The output of the child started in dir once it holds text (if not null), or the child ended, or 60 s passed. */
  public static String await(File dir, Process p, String text) throws Exception {
    for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
      // Liveness is taken before the file is read, so output written just before the child exits
      // is still read once more before returning.
      boolean ended = !p.isAlive();
      String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
      if ((text != null && out.contains(text)) || ended || System.currentTimeMillis() > end)
        return out;
    }
  }

  public static void main(String[] args) throws Exception {
    // The input thread is a daemon, so it never keeps the JVM alive once the program itself is
    // done.
    Thread input = new Thread(() -> {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
          act(line);
      } catch (Throwable e) {
        e.printStackTrace();
        // A failed action ends the JVM with 3, which fails the parent's exit-value check.
        System.exit(3);
      }
    });
    input.setDaemon(true);
    input.start();
    // The cast to Object passes the array as the single argument of main rather than spreading it
    // as varargs.
    Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
  }

  static void act(String what) throws Exception {
    // Each action is retried every 100 ms for up to 30 s, since its window or button may not be
    // showing yet.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      boolean[] done = {false};
      // Windows are searched and clicked on the event thread. done is an array so the lambda can
      // set it.
      EventQueue.invokeAndWait(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing() && !done[0]) {
            if (what.equals("close")) {
              w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
              done[0] = true;
            } else {
              AbstractButton b = find(w, what);
              if (b != null) {
                b.doClick(0);
                done[0] = true;
              }
            }
          }
      });
      if (done[0])
        return;
    }
    throw new IllegalStateException("nothing to " + what);
  }

  public static AbstractButton find(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
        return (AbstractButton) k;
      // k is reused for the nested result; find returns only buttons, so the cast holds.
      if (k instanceof Container && (k = find((Container) k, text)) != null)
        return (AbstractButton) k;
    }
    return null;
  }
}
