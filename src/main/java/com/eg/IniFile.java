package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * An ini file held in memory: "[SECTION]" lines start a section, "name=value" splits at the
 * first '=', and ';' marks a comment only at the start of a line. Names are matched with exact
 * case. Every query answers from the memory state; saveFile() writes it back to the same path,
 * keeping comments, blank lines and the order of sections and keys. A missing file reads as
 * empty.
 */
public class IniFile {
	private String path = null;
	// lines before the first section
	private List<String> head = new ArrayList<String>();
	private List<Section> sections = new ArrayList<Section>();

	private static class Section {
		String name;
		// the header line as read, written back unchanged
		String header;
		List<String> lines = new ArrayList<String>();

		Section(String name, String header) {
			this.name = name;
			this.header = header;
		}
	}

	public IniFile(String path) {
		this(path, false);
	}

	/**
	 * @param forUpdate the file is opened to be changed and saved; it is read the same way
	 */
	public IniFile(String path, boolean forUpdate) {
		this.path = path;
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			Section current = null;
			while ((line = in.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					current = new Section(trimmed.substring(1, trimmed.length() - 1), line);
					sections.add(current);
				} else if (current == null) {
					head.add(line);
				} else {
					current.lines.add(line);
				}
			}
		} catch (Exception e) {
			System.err.println("IniFile: cannot read " + path + ": " + e);
		}
	}

	private Section find(String subject) {
		for (Section s : sections) {
			if (s.name.equals(subject)) {
				return s;
			}
		}
		return null;
	}

	/** The section, added at the end of the file when missing. */
	private Section section(String subject) {
		Section s = find(subject);
		if (s == null) {
			s = new Section(subject, "[" + subject + "]");
			sections.add(s);
		}
		return s;
	}

	private static boolean isEntry(String line) {
		String t = line.trim();
		return t.length() > 0 && !t.startsWith(";");
	}

	private static String nameOf(String line) {
		int idx = line.indexOf('=');
		return (idx < 0 ? line : line.substring(0, idx)).trim();
	}

	private static String valueOf(String line) {
		int idx = line.indexOf('=');
		return idx < 0 ? "" : line.substring(idx + 1).trim();
	}

	private int indexOf(Section s, String variable) {
		for (int i = 0; i < s.lines.size(); i++) {
			String line = s.lines.get(i);
			if (isEntry(line) && nameOf(line).equals(variable)) {
				return i;
			}
		}
		return -1;
	}

	/** The value of the variable, or null when the section or the variable is missing. */
	public String getValue(String subject, String variable) {
		Section s = find(subject);
		if (s == null) {
			return null;
		}
		int i = indexOf(s, variable);
		return i < 0 ? null : valueOf(s.lines.get(i));
	}

	/** Replaces the value in place, or adds the variable at the end of the section (created if missing). */
	public void setValue(String subject, String variable, String value) {
		Section s = section(subject);
		String line = variable + "=" + (value == null ? "" : value);
		int i = indexOf(s, variable);
		if (i >= 0) {
			s.lines.set(i, line);
			return;
		}
		int at = s.lines.size();
		while (at > 0 && s.lines.get(at - 1).trim().length() == 0) {
			at--;
		}
		s.lines.add(at, line);
	}

	/** A new array of the non-blank raw lines under the section, or null when it is missing. */
	public String[] getLinesUnderSubject(String subject) {
		Section s = find(subject);
		if (s == null) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		for (String line : s.lines) {
			if (line.trim().length() > 0) {
				out.add(line);
			}
		}
		return out.toArray(new String[out.size()]);
	}

	/** Every line of the file in order, trimmed (blank lines as ""), section headers as "[NAME]". */
	public Vector getLines() {
		Vector<String> out = new Vector<String>();
		for (String line : rawLines()) {
			out.add(line.trim());
		}
		return out;
	}

	private List<String> rawLines() {
		List<String> out = new ArrayList<String>(head);
		for (Section s : sections) {
			out.add(s.header);
			out.addAll(s.lines);
		}
		return out;
	}

	/** The section names in file order; empty when there are none. */
	public String[] getSubjects() {
		String[] out = new String[sections.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = sections.get(i).name;
		}
		return out;
	}

	public void addSubject(String subject, Vector variables, Vector values) {
		setValues(subject, variables, values, true);
	}

	/** The variable names of the section in file order, or null when it is missing. */
	public String[] getVariables(String subject) {
		Vector names = getVariables(subject, true);
		return find(subject) == null ? null : (String[]) names.toArray(new String[names.size()]);
	}

	/** The variable names of the section in file order; empty when it is missing. */
	public Vector getVariables(String subject, boolean all) {
		Vector<String> out = new Vector<String>();
		Section s = find(subject);
		if (s != null) {
			for (String line : s.lines) {
				if (isEntry(line)) {
					out.add(nameOf(line));
				}
			}
		}
		return out;
	}

	/** The values of the section, parallel to getVariables(subject, true). */
	public Vector getAllValues(String subject, boolean all) {
		Vector<String> out = new Vector<String>();
		Section s = find(subject);
		if (s != null) {
			for (String line : s.lines) {
				if (isEntry(line)) {
					out.add(valueOf(line));
				}
			}
		}
		return out;
	}

	/** Writes every pair into the section, creating it when missing. */
	public void setValues(String subject, Vector variables, Vector values, boolean create) {
		section(subject);
		for (int i = 0; i < variables.size(); i++) {
			setValue(subject, (String) variables.get(i), (String) values.get(i));
		}
	}

	public void deleteSubject(String subject) {
		Section s = find(subject);
		if (s != null) {
			sections.remove(s);
		}
	}

	public void deleteValue(String subject, String variable) {
		Section s = find(subject);
		if (s == null) {
			return;
		}
		int i = indexOf(s, variable);
		if (i >= 0) {
			s.lines.remove(i);
		}
	}

	public void sortSubjects() {
		Collections.sort(sections, (a, b) -> a.name.compareTo(b.name));
	}

	public void saveFile() {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"))) {
			for (String line : rawLines()) {
				out.println(line);
			}
		} catch (Exception e) {
			System.err.println("IniFile: cannot write " + path + ": " + e);
		}
	}
}
