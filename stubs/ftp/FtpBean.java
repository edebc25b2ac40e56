// Stand-in for the FtpBean FTP client library, which no registry serves: only the members FTPApplet calls,
// handing the FTP work to Apache Commons Net. A server "host:port" is reached on that port, a plain "host" on 21.
package ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpBean{

	FTPClient ftpClient = new FTPClient();

	public void setDebugFlag(boolean bolDebug){if(bolDebug){ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out, true), true));}}

	public void setPassiveModeTransfer(boolean bolPassive){if(bolPassive){ftpClient.enterLocalPassiveMode();}else{ftpClient.enterLocalActiveMode();}}

	public void ftpConnect(String strServer, String strUserName, String strPassword) throws IOException{
		int intColon = strServer.lastIndexOf(':');
		ftpClient.connect(intColon < 0 ? strServer : strServer.substring(0, intColon), intColon < 0 ? 21 : Integer.parseInt(strServer.substring(intColon + 1)));
		check(FTPReply.isPositiveCompletion(ftpClient.getReplyCode()));
		check(ftpClient.login(strUserName, strPassword));
		check(ftpClient.setFileType(FTP.BINARY_FILE_TYPE));
	}

	public void setDirectory(String strDir) throws IOException{check(ftpClient.changeWorkingDirectory(strDir));}

	public void putBinaryFile(String strLocalFile, String strRemoteFile) throws IOException{
		try(InputStream in = new FileInputStream(strLocalFile)){check(ftpClient.storeFile(strRemoteFile, in));}
	}

	public void close() throws IOException{try{ftpClient.logout();}finally{ftpClient.disconnect();}}

	// A refused step throws the server's reply.
	void check(boolean bolDone) throws IOException{
		if(!bolDone){throw new IOException(ftpClient.getReplyString().trim());}
	}
}
