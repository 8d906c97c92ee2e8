/*
 * Stand-in for netscape.javascript.JSObject, the browser's bridge from an applet to the script
 * of its page. The JDK 17 module jdk.jsobject no longer has getWindow(Applet), and no page script
 * can run here, so the window object only shows each script it is asked to run. Compile and run
 * with --limit-modules java.se (plus any other modules wanted, not jdk.jsobject), so that this
 * class is used rather than the JDK's.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

  protected JSObject() {
  }

  /** Runs a script in the page's window. */
  public abstract Object eval(String script);

  /** The window object of the page that holds the applet */
  public static JSObject getWindow(final Applet applet) {
    return new JSObject() {
      // Runs nothing and always gives null, unlike the browser's JSObject.
      public Object eval(String script) {
        System.out.println("JSObject.eval: " + script);
        if (applet.isActive())
          applet.showStatus("eval: " + script);
        return null;
      }
    };
  }
}
