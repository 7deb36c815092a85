package com.nokia.em.poseidon.services.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.conf.ConfigurationManager;
import com.nokia.em.poseidon.util.SingletonResetter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs the service as a managing program sees it: messages go in through its standard input and
 * come out framed by 0x04 on its standard output.
 */
public class CLCommunicationImplTest
{
	private static final String EOT = "\u0004";
	private static InputStream theOldIn;
	private static PrintStream theOldOut;
	private static PipedOutputStream theToService;
	private static ByteArrayOutputStream theFromService = new ByteArrayOutputStream();
	private static CLCommunication theService;
	/** Everything the listener hears, as {callback, args..., "EDT" or "other"} */
	private static BlockingQueue<Object[]> theReceived = new ArrayBlockingQueue<Object[]>(10);

	@BeforeClass
	public static void startService() throws Exception
	{
		theOldIn = System.in;
		theOldOut = System.out;
		theToService = new PipedOutputStream();
		System.setIn(new PipedInputStream(theToService));
		System.setOut(new PrintStream(theFromService, true, "ISO-8859-15"));
		ConfigurationManager.getInstance().insertAndExecuteConfiguration("com/nokia/em/poseidon/services/cl/cl-configuration.xml");
		theService = PoseidonRuntime.getRuntime().getService(CLCommunication.class);
		theService.addCommunicationListener(new CLCommunicationListenerAdapter()
		{
			@Override
			public void receiveStartOperationMessage(String name, NodeList elements, Map<String, String> params)
			{
				received("startOperation", name, params);
			}

			@Override
			public void receiveConfirmationRequestMessage(String type, ConfirmationRequestInfo info)
			{
				received("confirmationRequest", type, info);
			}

			@Override
			public void receiveConfirmationResponseMessage(String type, Map<String, String> params)
			{
				received("confirmationResponse", type, params);
			}
		});
	}

	private static void received(String callback, Object arg1, Object arg2)
	{
		theReceived.add(new Object[] { callback, arg1, arg2, SwingUtilities.isEventDispatchThread() ? "EDT" : "other" });
	}

	@AfterClass
	public static void stopService()
	{
		// closing the registries stops the service
		SingletonResetter.reset(PoseidonRuntime.getRuntime());
		SingletonResetter.reset(ConfigurationManager.getInstance());
		System.setIn(theOldIn);
		System.setOut(theOldOut);
	}

	@Before
	public void clear()
	{
		theFromService.reset();
		theReceived.clear();
	}

	/** Writes one message to the service's standard input, ended by 0x04 */
	private static void feed(String message) throws Exception
	{
		theToService.write((message + EOT).getBytes("ISO-8859-15"));
		theToService.flush();
	}

	private static Object[] next(String callback) throws Exception
	{
		Object[] call = theReceived.poll(5, TimeUnit.SECONDS);
		assertNotNull("no " + callback + " received", call);
		assertEquals(callback, call[0]);
		assertEquals("listeners run on the event thread", "EDT", call[3]);
		return call;
	}

	/** Splits what the service wrote into its 0x04-framed documents and parses each */
	private static List<Document> sentDocuments() throws Exception
	{
		String out = theFromService.toString("ISO-8859-15");
		assertTrue(out.startsWith(EOT) && out.endsWith(EOT));
		List<Document> docs = new ArrayList<Document>();
		for (String frame : out.split(EOT))
		{
			if (frame.length() > 0)
			{
				docs.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(frame))));
			}
		}
		return docs;
	}

	private static String typeOf(Document doc)
	{
		return doc.getElementsByTagName("messageData").item(0).getFirstChild().getNodeName();
	}

	@Test
	public void startOperationFromStandardInputReachesListenerWithParameters() throws Exception
	{
		feed("<message><header><target>cl</target><source>em</source></header><messageData>"
				+ "<startOperation><opName>connect</opName><operationParameters>"
				+ "<parameter><key>host</key><value>localhost</value></parameter>"
				+ "<parameter><key>user</key><value>admin</value></parameter>"
				+ "</operationParameters></startOperation></messageData></message>");
		Object[] call = next("startOperation");
		assertEquals("connect", call[1]);
		assertEquals("localhost", ((Map<?, ?>) call[2]).get("host"));
		assertEquals("admin", ((Map<?, ?>) call[2]).get("user"));
		assertSame("getInstance hands out the started service", theService, CLCommunicationImpl.getInstance());
	}

	@Test
	public void sendsWellFormedFramedMessages() throws Exception
	{
		theService.sendInitializedMessage();
		theService.sendProgressTasksMessage(30, new String[] { "load", "save" });
		theService.sendManagerClosedMessage(true, Collections.singletonMap("k", "v"), "none");
		List<Document> docs = sentDocuments();
		assertEquals(3, docs.size());
		assertEquals("initialized", typeOf(docs.get(0)));
		assertEquals("5.0", docs.get(0).getElementsByTagName("communicationInterfaceVersion").item(0).getTextContent());
		assertEquals("cl", docs.get(0).getElementsByTagName("target").item(0).getTextContent());
		assertEquals("progressTasks", typeOf(docs.get(1)));
		assertEquals(2, docs.get(1).getElementsByTagName("task").getLength());
		assertEquals("managerClosed", typeOf(docs.get(2)));
		assertEquals("k", docs.get(2).getElementsByTagName("key").item(0).getTextContent());
		assertEquals("managerClosed", theService.getLastSent());
	}

	@Test
	public void confirmationRequestAndResponseTravelWithBase64Parameters() throws Exception
	{
		ConfirmationRequestInfo info = new ConfirmationRequestInfo(ConfirmationRequestInfo.ICON.WARNING, "Save?", "Unsaved changes");
		ConfirmationAction yes = new ConfirmationAction("Yes");
		yes.setMnemonic("Y");
		yes.setAsAutomaticDefault();
		info.addConfirmationAction(yes);
		info.addConfirmationAction(new ConfirmationAction("No"));
		theService.sendConfirmationRequestMessage("save", info);
		theService.sendConfirmationResponseMessage("save", Collections.singletonMap("Action", "Yes"));
		String wire = theFromService.toString("ISO-8859-15");
		assertFalse("parameters are Base64 on the wire", wire.contains("Unsaved changes"));

		// the managing program hands both documents back
		for (String frame : wire.split(EOT))
		{
			if (frame.length() > 0)
			{
				feed(frame);
			}
		}
		Object[] request = next("confirmationRequest");
		assertEquals("save", request[1]);
		ConfirmationRequestInfo got = (ConfirmationRequestInfo) request[2];
		assertEquals(ConfirmationRequestInfo.ICON.WARNING, got.getIcon());
		assertEquals("Unsaved changes", got.getText());
		assertEquals(2, got.getConfirmationActions().size());
		assertEquals("Y", got.getConfirmationActions().get(0).getMnemonic());
		assertTrue(got.getConfirmationActions().get(0).isAutomaticDefault());
		Object[] response = next("confirmationResponse");
		assertEquals("save", response[1]);
		assertEquals(Collections.singletonMap("Action", "Yes"), response[2]);
	}
}
