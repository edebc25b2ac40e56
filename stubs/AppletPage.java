// Stand-in for the browser page that embeds FTPApplet and the Java Plug-in that loads it, doing their part and no more:
// the applet's AppletStub (its <param>s), the page's window (its functions, answered from its form fields), the page's load,
// the IE page's own script, and leaving the page. main is the project's start.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import netscape.javascript.JSObject;

public class AppletPage extends JSObject implements AppletStub{

	static final List<String> FUNCTIONS = Arrays.asList("getDebug()", "getFTPServer()", "getFTPUserName()", "getFTPPassword()", "getFTPTargetDir()", "getFullSourceFilePath()", "getMCBUserID()");

	String strDebugParam;
	String strBrowserParam;
	String[] strFields;
	String strUploadTrigger = "N";
	String strOutcome = null;
	FTPApplet applet = new FTPApplet();

	// strFields: the page's debug setting, then its form fields, in the order of FUNCTIONS.
	public AppletPage(String strDebugParam, String strBrowserParam, String... strFields){
		this.strDebugParam = strDebugParam;
		this.strBrowserParam = strBrowserParam;
		this.strFields = strFields;
	}

	public String getParameter(String strName){return strName.equals("MCBDEBUG") ? strDebugParam : strName.equals("MCBBROWSER") ? strBrowserParam : null;}

	public boolean isActive(){return true;}

	public URL getDocumentBase(){return null;}

	public URL getCodeBase(){return null;}

	public AppletContext getAppletContext(){return null;}

	public void appletResize(int intWidth, int intHeight){}

	public synchronized Object eval(String strScript){
		if(strScript.equals("getUploadTrigger()")){return strUploadTrigger;}
		if(strScript.equals("submitForm()")){strOutcome = "submitted";}
		else if(strScript.equals("showError()")){strOutcome = "error: " + applet.getErrorMsg();}
		else{return strFields[FUNCTIONS.indexOf(strScript)];}
		notifyAll();
		return null;
	}

	public void load(){
		applet.setStub(this);
		JSObject.setWindow(applet, this);
		applet.init();
		applet.start();
		if("IE".equals(strBrowserParam)){
			applet.setFTPServer(strFields[1]);
			applet.setFTPUserName(strFields[2]);
			applet.setFTPPassword(strFields[3]);
			applet.setFTPTargetDir(strFields[4]);
			applet.setFullSourceFilePath(strFields[5]);
			applet.setMCBUserID(strFields[6]);
			eval(applet.upload() ? "submitForm()" : "showError()");
		}
	}

	public void leave(){applet.stop();applet.destroy();}

	// Loads the page, asks for the upload, waits for its outcome and leaves the page.
	public synchronized String open() throws InterruptedException{
		load();
		strUploadTrigger = "Y";
		while(strOutcome == null){wait();}
		leave();
		return strOutcome;
	}

	// args: MCBDEBUG MCBBROWSER getDebug() server user password targetDir fullSourceFilePath MCBUserID (a blank param is one the page leaves empty)
	public static void main(String[] args) throws InterruptedException{
		System.out.println(new AppletPage(args[0], args[1], Arrays.copyOfRange(args, 2, 9)).open());
	}
}
