// Stand-in for the browser's LiveConnect bridge: only what FTPApplet calls, and setWindow,
// by which the page that embeds an applet (stubs/AppletPage) registers its window.
package netscape.javascript;

import java.applet.Applet;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class JSObject{

	static Map<Applet, JSObject> mapWindows = new WeakHashMap<Applet, JSObject>();

	public abstract Object eval(String strScript);

	public static synchronized JSObject getWindow(Applet applet){return mapWindows.get(applet);}

	public static synchronized void setWindow(Applet applet, JSObject win){mapWindows.put(applet, win);}
}
