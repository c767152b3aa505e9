/*
 * Tests ssSearch by hosting it in one dynamic proxy that acts as both AppletStub and
 * AppletContext, over a temporary folder holding a document list and three small documents. Each
 * test builds an applet with start(), which sets the stub and then calls init(). It then fires AWT
 * events at the text box, buttons or list. Before reading the list area it waits for every
 * ssSearchThread to end. The shown list records each showDocument call so the target frame can be
 * checked.
 */
import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives ssSearch as its host does: an AppletStub and AppletContext, init(), then AWT events. */
public class ssSearchTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * documentBase points at page/index.html, so a relative name such as one.txt resolves to
	 * root/page/one.txt, which the selection test expects.
	 */
	URL codeBase, documentBase;
	List<String> shown = new ArrayList<>();

	@Before public void writeSite() throws Exception
	{
		// The default list is read when no DATAFILE is given: the first test finds exactly these
		// three names in elemv.
		write("ssSearch.txt", "one.txt\ntwo.html\nthree.txt\n");
		write("one.txt", "The Quick brown fox\njumps over\n");
		write("two.html", "<p>quick silver</p>\n<p>lazy dog</p>\n");
		write("three.txt", "nothing here\n");
		codeBase = folder.getRoot().toURI().toURL();
		documentBase = new URL(codeBase, "page/index.html");
	}

	void write(String name, String text) throws Exception
	{
		Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes("UTF-8"));
	}

	ssSearch start(String... params)
	{
		Map<String, String> map = new HashMap<>();
		// Arguments come as name, value pairs; an odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
		// Unmatched methods return null, so getParameter gives null for any name not passed, and
		// ssSearch then uses its defaults, such as background 0xccddff.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getCodeBase": return codeBase;
				case "getDocumentBase": return documentBase;
				case "getParameter": return map.get(args[0]);
				// The proxy serves as its own AppletContext, so showDocument calls land in the
				// same handler.
				case "getAppletContext": return proxy;
				// Stores "url target" so both the resolved address and the frame name can be
				// compared.
				case "showDocument": shown.add(args[0] + " " + args[1]); return null;
				case "isActive": return true;
				default: return null;
				}
			});
		ssSearch applet = new ssSearch();
		applet.setStub((AppletStub) host);
		applet.init();
		return applet;
	}

	/** Types the term and presses Enter, then waits for the search thread. */
	List<String> search(ssSearch applet, String term) throws Exception
	{
		applet.textbox.setText(term);
		press(applet.textbox);
		return finished(applet);
	}

	void press(Component source)
	{
		source.dispatchEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	List<String> finished(ssSearch applet) throws InterruptedException
	{
		// Joins each live ssSearchThread for at most five seconds; a thread still running after
		// that leaves the list partly filled.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ssSearchThread) t.join(5000);
		return Arrays.asList(applet.listarea.getItems());
	}

	@Test public void startReadsParametersAndDataFile()
	{
		ssSearch applet = start("BGCOLOR", "102030", "LISTAREACOLOR", "405060");
		assertEquals(new Color(0x102030), applet.getBackground());
		assertEquals(new Color(0x405060), applet.listarea.getBackground());
		assertEquals(Arrays.asList("one.txt", "two.html", "three.txt"), applet.elemv);
		assertEquals(new Color(0xccddff), start().getBackground());
		assertEquals(Arrays.asList("Cannot Open : none.txt"),
			Arrays.asList(start("DATAFILE", "none.txt").listarea.getItems()));
	}

	@Test public void oneTermIsCaseBlind() throws Exception
	{
		ssSearch applet = start();
		assertEquals(Arrays.asList("one.txt", "two.html"), search(applet, "QUICK"));
		assertEquals("DocsFound 2", applet.statustext.getText());
		// A new search stops the one still reading big.txt, so its "No docs found" never shows.
		write("slow.txt", "big.txt\none.txt\n");
		// With 300000 lines the first search is still reading big.txt when the second search
		// starts.
		write("big.txt", String.join("\n", Collections.nCopies(300000, "line")));
		applet = start("DATAFILE", "slow.txt");
		applet.textbox.setText("zebra");
		press(applet.searchbutton);
		assertEquals(Arrays.asList("one.txt"), search(applet, "fox"));
		assertEquals("DocsFound 1", applet.statustext.getText());
	}

	@Test public void quotedTermMatchesCase() throws Exception
	{
		assertEquals(Arrays.asList("one.txt"), search(start(), "\"Quick\""));
	}

	@Test public void twoTermsMustBothOccur() throws Exception
	{
		ssSearch applet = start();
		assertEquals(Arrays.asList("two.html"), search(applet, "quick,dog"));
		assertEquals(Arrays.asList("one.txt"), search(applet, "brown,fox"));
		// fox occurs only in one.txt and nothing only in three.txt, so no document holds both
		// terms.
		assertEquals(Arrays.asList("", "    No docs found with fox and nothing"), search(applet, "fox,nothing"));
	}

	@Test public void resetClearsAndStopsARunningSearch() throws Exception
	{
		write("pipe.txt", "one.txt\nfifo\n");
		File fifo = new File(folder.getRoot(), "fifo");
		// mkfifo needs a Unix-like system; opening the fifo for reading blocks until a writer
		// opens it.
		new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
		ssSearch applet = start("DATAFILE", "pipe.txt");
		applet.textbox.setText("fox");
		press(applet.searchbutton);
		while (applet.listarea.getItemCount() == 0) Thread.sleep(10);
		// The thread waits on the fifo until it has a writer, so the search is still running here.
		press(applet.resetbutton);
		assertEquals(0, applet.listarea.getItemCount());
		assertEquals("", applet.textbox.getText());
		// Opening a writer releases the blocked reader; the fox lines would match, yet the list
		// stays empty because reset already stopped the search.
		try (FileOutputStream out = new FileOutputStream(fifo)) { out.write("fox\nfox\n".getBytes()); }
		assertEquals(Arrays.asList(), finished(applet));
		assertEquals("Search Stopped", applet.statustext.getText());
	}

	@Test public void selectingADocumentShowsItInTheTargetFrame() throws Exception
	{
		// Without TARGETFRAME the document opens in _blank.
		for (ssSearch applet : new ssSearch[] { start(), start("TARGETFRAME", "main") }) {
			search(applet, "fox");
			applet.listarea.select(0);
			applet.listarea.dispatchEvent(new ItemEvent(applet.listarea, ItemEvent.ITEM_STATE_CHANGED,
				0, ItemEvent.SELECTED));
		}
		URL doc = new URL(documentBase, "one.txt");
		assertEquals(Arrays.asList(doc + " _blank", doc + " main"), shown);
	}

	@Test public void errorPaths() throws Exception
	{
		write("bad.txt", "missing.txt\none.txt\n");
		ssSearch applet = start("DATAFILE", "bad.txt");
		// An unreadable document adds a "Cannot Open" line, and the search then goes on to the
		// next name.
		assertEquals(Arrays.asList("Cannot Open : missing.txt", "one.txt"), search(applet, "fox"));
		// "zebra," searches for zebra alone.
		assertEquals(Arrays.asList("Cannot Open : missing.txt", "", "    No docs found with zebra"),
			search(applet, "zebra,"));
		// The count is 0 even though the list holds an error line, so DocsFound counts only
		// matching documents.
		assertEquals("DocsFound 0", applet.statustext.getText());
	}
}
