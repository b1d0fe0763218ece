/*
 * Checks IniFile through one read, change and save cycle on a temporary file, then reads the saved
 * file back with a fresh instance.
 */
package com.eg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** IniFile's read / change / save round trip: comments, blank and untouched lines are kept. */
public class IniFileTest {
	private static final String NL = System.lineSeparator();

	@Test
	public void readChangeSave() throws Exception {
		File file = File.createTempFile("eg_test", ".ini");
		// The text mixes a ';' comment line, a value containing ';' and '=', a key without '=', a
		// whitespace-only line and a padded section header.
		String text = String.join(NL, "; head comment", "[MAIN]", "Port = 80", ";Timeout=5", "Url=http://h/a?b=c;d", "Flag",
				"   ", "  [OTHER]  ", "x=1", "", "[Gone]", "y=2") + NL;
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		IniFile ini = new IniFile(file.getPath(), true);
		assertEquals("80", ini.getValue("MAIN", "Port"));
		assertEquals("http://h/a?b=c;d", ini.getValue("MAIN", "Url"));
		// A commented key reads as absent, and section names are matched case-sensitively.
		assertNull(ini.getValue("MAIN", "Timeout"));
		assertNull(ini.getValue("main", "Port"));
		assertArrayEquals(new String[] { "Port", "Url", "Flag" }, ini.getVariables("MAIN"));
		assertArrayEquals(new String[] { "MAIN", "OTHER", "Gone" }, ini.getSubjects());
		assertArrayEquals(new String[] { "Port = 80", ";Timeout=5", "Url=http://h/a?b=c;d", "Flag" },
				ini.getLinesUnderSubject("MAIN"));

		// A key that exists only commented out is added as a new line after the section's last
		// entry, leaving ;Timeout=5 in place; "Port = 80" is rewritten as "Port=8080".
		ini.setValue("MAIN", "Port", "8080");
		ini.setValue("MAIN", "Timeout", "30");
		ini.deleteValue("MAIN", "Flag");
		ini.deleteSubject("Gone");
		ini.saveFile();
		// A change made after a save is written by the second saveFile, which appends the new
		// section after the kept blank line.
		ini.setValue("NEW", "k", "v");
		ini.saveFile();
		assertEquals(String.join(NL, "; head comment", "[MAIN]", "Port=8080", ";Timeout=5", "Url=http://h/a?b=c;d",
				"Timeout=30", "   ", "  [OTHER]  ", "x=1", "", "[NEW]", "k=v") + NL,
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals("30", new IniFile(file.getPath()).getValue("MAIN", "Timeout"));
		file.delete();
	}
}
