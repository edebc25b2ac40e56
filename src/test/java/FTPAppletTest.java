/*
 * Runs FTPApplet through AppletPage against an in-process fake FTP server and checks four things:
 * both page variants upload the temp file into /incoming under its name plus the user ID and
 * ".web", the debug param takes precedence over the page setting, leaving the page stops the
 * applet's thread, and failures reach showError. setUp starts a fresh server before each test and
 * tearDown stops it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FTPAppletTest{

	FakeFtpServer ftpServer = new FakeFtpServer();
	UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
	File file;

	@Before public void setUp() throws Exception{
		fileSystem.add(new DirectoryEntry("/incoming"));
		ftpServer.setFileSystem(fileSystem);
		ftpServer.addUserAccount(new UserAccount("demo", "secret", "/"));
		// Port 0 lets the server choose a free port, which page() reads back only after start().
		ftpServer.setServerControlPort(0);
		ftpServer.start();
		file = File.createTempFile("report", ".txt");
		file.deleteOnExit();
		// The CR LF and NUL bytes make any text-mode rewriting of the upload fail the
		// byte-for-byte comparisons.
		Files.write(file.toPath(), "report\r\n\0".getBytes());
	}

	@After public void tearDown(){ftpServer.stop();}

	AppletPage page(String strDebugParam, String strBrowserParam, String strDebug, String strPassword, String strDir, String strPath, String strUserID){
		return new AppletPage(strDebugParam, strBrowserParam, strDebug, "127.0.0.1:" + ftpServer.getServerControlPort(), "demo", strPassword, strDir, strPath, strUserID);
	}

	byte[] landed(String strName) throws Exception{
		// Reads what the server stored straight from its fake file system, not over FTP.
		return ((FileEntry) fileSystem.getEntry("/incoming/" + file.getName() + strName)).createInputStream().readAllBytes();
	}

	@Test public void nsPageUploadsUnderUserIdAndSubmits() throws Exception{
		assertEquals("submitted", page(null, null, "N", "secret", "/incoming", file.getPath(), "jsmith").open());
		assertArrayEquals(Files.readAllBytes(file.toPath()), landed(".jsmith.web"));
	}

	@Test public void iePageUploadsAnonymous() throws Exception{
		assertEquals("submitted", page(null, "IE", "N", "secret", "/incoming", file.getPath(), "anonymous").open());
		assertArrayEquals(Files.readAllBytes(file.toPath()), landed(".anonymous.web"));
	}

	@Test public void debugParamOverridesPageAndAbsentParamAsksPage() throws Exception{
		// A param of "N" wins over the page's "Y"; with no param, the page's "Y" turns tracing on
		// and the password stays out of the log.
		assertFalse(trace("N", "Y").contains("MCB :"));
		String strTrace = trace(null, "Y");
		assertTrue(strTrace.contains("MCB :") && strTrace.contains("PORT ") && !strTrace.contains("secret"));
		assertTrue(trace("Y", "N").contains("MCB :"));
	}

	String trace(String strDebugParam, String strDebug) throws Exception{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// FtpBean's trace listener prints to System.out, so it is captured here and restored in
		// finally even if open() throws.
		System.setOut(new PrintStream(bytes, true));
		try{page(strDebugParam, "IE", strDebug, "secret", "/incoming", file.getPath(), "jsmith").open();}finally{System.setOut(out);}
		return bytes.toString();
	}

	@Test public void leavingThePageEndsTheWaitingThread() throws Exception{
		AppletPage page = page(null, null, "N", "secret", "/incoming", file.getPath(), "jsmith");
		page.load();
		// Read after load(), which has run the applet's init() and start().
		Thread thread = page.applet.appletThread;
		page.leave();
		thread.join(5000);
		assertFalse(thread.isAlive());
		// The upload trigger is never set to "Y" here, so no outcome should be recorded.
		assertEquals(null, page.strOutcome);
	}

	@Test public void failuresReachShowErrorWithTheReason() throws Exception{
		// A wrong password gives a 530 login refusal, a missing directory gives 550, and a missing
		// local file fails when it is opened.
		assertTrue(page(null, null, "N", "wrong", "/incoming", file.getPath(), "jsmith").open().matches("error: java.io.IOException: 530 .*"));
		assertTrue(page(null, "IE", "N", "secret", "/missing", file.getPath(), "jsmith").open().matches("error: java.io.IOException: 550 .*"));
		assertTrue(page(null, "IE", "N", "secret", "/incoming", file.getPath() + ".gone", "jsmith").open().startsWith("error: java.io.FileNotFoundException"));
	}
}
