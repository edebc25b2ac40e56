/*
 * Uploads one local file to an FTP server under control of JavaScript functions on the hosting
 * page. init sets the debug flag from the MCBDEBUG parameter or the page's getDebug(), then may
 * start an AppletThread. That thread polls the page each second for a trigger, copies connection
 * details from page functions into the applet's fields through the setters, calls upload, and
 * answers with submitForm() or showError(). upload reads those fields, so they must be set before
 * it runs, and it leaves any failure text for getErrorMsg.
 */
import ftp.FtpBean;

import java.applet.Applet;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import netscape.javascript.JSObject;

public class FTPApplet extends Applet{
			
	/**
	 * Replaced in init. It gates all writeToConsole output and is passed on to FtpBean.
	 */
	boolean bolDebug = true;
	String strFTPServer = new String();					
	String strFTPUserName = new String();				
	String strFTPPassword = new String();				
	String strFTPTargetDir = new String();				
	String strFTPTargetFileName = new String();				
	
	String strFullSourceFilePath = new String();
	String strSourceFileDir = new String();
	String strSourceFileName = new String();
			
	String strMCBUserID = new String();						
	
	String strErrorMsg = new String();

	boolean booltransferType = false;

	/**
	 * Timestamps come out as hours, minutes and seconds, then milliseconds after a double colon,
	 * then month, day and year.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss::SSS MM-dd-yyyy");
	String strStartTime = new String();					
	String strEndTime = new String();										

	AppletThread appletThread = null;

	public void init(){

		String strDebugFlag = getParameter("MCBDEBUG");

		// A missing or blank parameter defers to the page, where only an exact "Y" enables debug.
		// The page's value is not trimmed, but the parameter's is.
		if (strDebugFlag == null || strDebugFlag.trim().equals("")){

			JSObject win = JSObject.getWindow(this);						

			String strJSDbgFlag = (String) win.eval("getDebug()");

			if (strJSDbgFlag.equals("Y")){

				bolDebug = true;

			}else{

				bolDebug = false;

			}

		}else if (strDebugFlag.trim().equals("Y")){

			bolDebug = true;

		}else{

			bolDebug = false;

		}

		writeToConsole("The Applet is initialising...");

		String strBrowser = getParameter("MCBBROWSER");

		// The polling thread starts only when MCBBROWSER is absent, blank or "NS". In every other
		// case appletThread stays null and destroy does nothing.
		if (strBrowser == null || strBrowser.trim().equals("") || strBrowser.trim().equals("NS")){

			appletThread = new AppletThread(this);

			appletThread.start();

		}

		writeToConsole("The Applet is initialised.");

	}

	public void writeToConsole(String outputString){if(bolDebug){System.out.println("MCB : " + outputString);}}

	public void start(){}

	public void run(){}

	public void setFTPServer(String FTPServer){this.strFTPServer = FTPServer;}									

	public void setFTPUserName(String FTPUserName){	this.strFTPUserName = FTPUserName;}	

	public void setFTPPassword(String FTPPassword){	this.strFTPPassword = FTPPassword;}											
	                                                                                                                                                                    
	public void setFTPTargetDir(String FTPTargetDir){this.strFTPTargetDir = FTPTargetDir;}									

	public void setFullSourceFilePath(String File){	this.strFullSourceFilePath = File;}										

	public void setMCBUserID(String UserID){this.strMCBUserID = UserID;}													

	/**
	 * Stays empty after a successful upload, because upload resets it at the start of each call.
	 */
	public String getErrorMsg(){return this.strErrorMsg;}																	

	public boolean upload(){

		boolean bolFTPStatus = false;						

																		
		// Cleared so that a message from an earlier failed call does not outlive a later success.
		this.strErrorMsg = new String();					
		
		FtpBean myFtpBean = null;							
		
		try {
			
			this.writeToConsole(" Entered upload method...");

			myFtpBean = new FtpBean();	
			
			myFtpBean.setDebugFlag(this.bolDebug);

			String strFileSep = System.getProperty("file.separator");				

			// With separator "/" and path "/tmp/data.csv", the index is 4, so the directory is
			// "/tmp/" and the name is "data.csv". With no separator the index is -1, so the
			// directory is "" and the name is the whole path.
			int intLastFileSepInStr = this.strFullSourceFilePath.lastIndexOf(strFileSep);

			this.strSourceFileDir = this.strFullSourceFilePath.substring(0, intLastFileSepInStr + 1);

			this.strSourceFileName = this.strFullSourceFilePath.substring(intLastFileSepInStr + 1);		
            // For user ID "u42" the target becomes "data.csv.u42.web". The anonymous branch yields
            // "data.csv.anonymous.web".
            if(this.strMCBUserID.equals("anonymous"))
            {
				this.strFTPTargetFileName = this.strSourceFileName + ".anonymous.web";		
            }
			else
         	{
				this.strFTPTargetFileName = this.strSourceFileName + "." + this.strMCBUserID + ".web";		
			}

			strStartTime = formatter.format(new Date());										
			
			this.writeToConsole(" Start time: " + strStartTime);					
			// The password is logged only as asterisks, while server and user are logged as given.
			this.writeToConsole(" Attempting to Connect to Server $$" + this.strFTPServer + "$$, with User ID $$" + this.strFTPUserName + "$$, with Password $$" + "********" + "$$...");
			myFtpBean.ftpConnect(this.strFTPServer, this.strFTPUserName, this.strFTPPassword);					
			this.writeToConsole(" Connected...");
			this.writeToConsole(" Trying to set mode to active...");
			// Active mode is chosen after connecting and before the directory change and transfer.
			myFtpBean.setPassiveModeTransfer(false);
			this.writeToConsole(" Mode set to active...");
			myFtpBean.setDirectory(this.strFTPTargetDir);															
			this.writeToConsole(" Attempting to Upload File $$" + this.strFullSourceFilePath + "$$ onto Remote Directory $$" + this.strFTPTargetDir + "$$ with file name as $$" + this.strFTPTargetFileName + "$$");

			myFtpBean.putBinaryFile(this.strFullSourceFilePath, this.strFTPTargetFileName);							
			                                             
			this.writeToConsole(" Attempting to Logout...");
			myFtpBean.close();
			this.writeToConsole(" Logged out. FTP Transfer completed successfully.");										
			strEndTime = formatter.format(new Date());										
			this.writeToConsole(" End time: " + strEndTime);
			bolFTPStatus = true;												
		}catch(IOException IOExcept){
			this.writeToConsole(" IOException caught");
			IOExcept.printStackTrace();
			this.strErrorMsg = IOExcept.toString();															
		}catch(Exception anyX){
			this.writeToConsole(" General Exception caught");
			anyX.printStackTrace();
			this.strErrorMsg = anyX.toString();																
		}															
		// A successful run has already closed the connection, so only failures close it here.
		// Errors from close are swallowed so the returned status still reflects the upload.
		if (!bolFTPStatus && myFtpBean != null){try{myFtpBean.close();}catch(Exception closeX){}}
		return bolFTPStatus;
	}

	public void destroy(){if (appletThread != null){appletThread.stop();}}							

	/**
	 * Page-driven poller that performs at most one upload per thread.
	 */
	public static class AppletThread extends Thread{					

		boolean bolUploadTriggered;																	

		JSObject win;																				

		FTPApplet parentApplet;																		

		public AppletThread(FTPApplet obj_Applet){									

			this.parentApplet = obj_Applet;															

			// Taken once in the constructor, which init calls, and reused for every eval in run.
			win = JSObject.getWindow(this.parentApplet);									

			this.bolUploadTriggered = false;

			parentApplet.writeToConsole("Thread initialized");

		}

		public void run(){																			
			try{
				// Poll the page once a second until it signals that an upload should start.
				while (true){	
					// If getUploadTrigger() yields null, equals throws. The catch below then
					// reports showError() and polling ends.
					if (((String) win.eval("getUploadTrigger()")).equals("Y")){						

						this.bolUploadTriggered = true;												

						parentApplet.writeToConsole("All set for FTP process...");

						// All six values are fetched from the page on each trigger, just before
						// upload reads them.
						parentApplet.setFTPServer((String) win.eval("getFTPServer()"));				
						parentApplet.setFTPUserName((String) win.eval("getFTPUserName()"));			
						parentApplet.setFTPPassword((String) win.eval("getFTPPassword()"));			
						parentApplet.setFTPTargetDir((String) win.eval("getFTPTargetDir()"));		
						parentApplet.setFullSourceFilePath((String) win.eval("getFullSourceFilePath()"));	
						parentApplet.setMCBUserID((String) win.eval("getMCBUserID()"));
					
						boolean bolUploadStatus = this.parentApplet.upload();														

						if (bolUploadStatus){																						
							win.eval("submitForm()");																				
						}else{																											
							win.eval("showError()");																				
						}
                        // Leaving the loop ends the thread after a single upload attempt, whatever
                        // its outcome.
                        break;																																			
					}else{
						sleep(1000);																							
					}
				}
			}catch(Exception e){
				// Any failure, including an interrupted sleep, stops polling and tells the page
				// through showError().
				parentApplet.writeToConsole("The Exception in run of Thread is : " + e);
				win.eval("showError()");																					
			}
		}
	}
}
