/*
 * Upgrades the INI configuration files under the install directory's manager/config folder by
 * following instructions read from eg_upgrade.ini. The constructor loads that instruction file and
 * runs startUpdate, which reads a comma list of file names from the FILES entry of its [INI]
 * section. For each name, updateFiles opens the live config file into the shared inifileOld field
 * and applies ten edit steps in a fixed order. Each step reads a section named after the file plus
 * a suffix such as _DELETE, _NEW or _INSERT, edits inifileOld and saves it. Instruction lines take
 * the form SUBJECT:variable=..., with the sep string between operands. Every step returns a
 * boolean, the first false stops the run, and the static b_flag records the outcome for main to
 * report.
 */
import com.eg.IniFile;

import java.util.StringTokenizer;

public class UpdateConfigFiles {
    /**
     * Root of every config path this class builds, for example installDir + "/manager/config/" +
     * name + ".ini".
     */
    private String installDir = new String();
    /**
     * The instruction file eg_upgrade.ini. It is only read, never saved.
     */
    private IniFile inifileNew = null;
    /**
     * The config file being edited. updateFiles, updateAgentsFile and clearThresholdIni each
     * reassign it, and every step method works on whatever it holds at the time of the call.
     */
    private IniFile inifileOld = null;
    private com.eg.EgSpecsInfo specs = null;
    /**
     * Static so that main can read the outcome once the constructor has returned. Any step that
     * fails sets it to false.
     */
    private static boolean b_flag = true;
    /**
     * Separator between operands in an instruction value, as in old~&~*new. Offsets after a match
     * add sep.length(), which is 4, so that the separator itself is skipped.
     */
    private String sep = "~&~*";
    private IniFile thresholdFilePtr = null;

    /**
     * All the work happens in this constructor, and success or failure ends up in b_flag, since a
     * constructor cannot return a value. Any exception, including one raised by the steps it
     * calls, is caught here and turns b_flag false.
     */
    public UpdateConfigFiles(String args[]) {
        try {
            specs = new com.eg.EgSpecsInfo("manager");
            installDir = com.eg.EgInstallInfo.getInstallDir();
            // Indexing args[0] throws when no argument is given, which sends control to the catch
            // below before any file is touched.
            String test = args[0];
            inifileNew = new IniFile("eg_upgrade.ini");
            // The result of startUpdate overwrites b_flag, so a step that reported failure through
            // its boolean gives a final false even if it did not set b_flag itself.
            if (startUpdate()) b_flag = true;
            else b_flag = false;
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in UpdateConfigFiles  : " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Walks the FILES list and upgrades one file at a time. Changes to files earlier in the list
     * are already saved when a later file fails.
     */
    public boolean startUpdate() {
        boolean flag = true;
        String FilesToBeUpdated = inifileNew.getValue("INI", "FILES");
        // With no FILES entry there is nothing to upgrade, and that counts as success.
        if (FilesToBeUpdated == null || FilesToBeUpdated.equals("")) return true;
        java.util.StringTokenizer st = new java.util.StringTokenizer(FilesToBeUpdated, ",");
        String fileName = new String();
        while (st.hasMoreTokens()) {
            fileName = st.nextToken();
            // eg_agents is never passed to updateFiles, whatever its case in the list.
            if (fileName.equalsIgnoreCase("eg_agents")) continue;
            // Stops at the first file whose update fails, so the names after it in the list are
            // left untouched.
            if (!(flag = updateFiles(fileName))) {
                System.err.println("Failed to update file  : " + fileName);
                return false;
            }
            System.out.println("File updated is : " + fileName);
        }
        return flag ;
    }

    /**
     * Overwrites live config files with their copies from upgrade/manager/config, taking the names
     * as a comma-separated list.
     */
    public boolean replaceFiles(String file) {
        String fileName = "";
        java.util.Vector fileNameseperated = new java.util.Vector();
        try {
            int fileNameVectorSize = 0;
            // A null or empty argument leaves the list empty, so the loop does not run and the
            // method returns true.
            if (file != null && !file.equals("")) {
                fileNameseperated = putElementsInCollection(file, ",");
            }
            if (fileNameseperated != null && fileNameseperated.size() > 0) {
                for (int j = 0; j < fileNameseperated.size(); j++) {
                    boolean flag = false;
                    fileName = (String) fileNameseperated.get(j);
                    System.out.println("The config file " + fileName + " is going to be replaced");

                    // A name with no dot gets ".ini" added. For example, "eg_specs" copies
                    // upgrade/manager/config/eg_specs.ini over manager/config/eg_specs.ini, while
                    // "a.txt" is copied under its own name.
                    if (fileName.lastIndexOf(".") == -1)
                        flag = fileCopy(installDir + "/upgrade/manager/config/" + fileName + ".ini", installDir + "/manager/config/" + fileName + ".ini");
                    else
                        flag = fileCopy(installDir + "/upgrade/manager/config/" + fileName, installDir + "/manager/config/" + fileName);

                    // The first copy that fails ends the method with false, and the names after it
                    // are not copied.
                    if (flag == false) {
                        System.out.println("Unable to replace the config file " + fileName);
                        System.err.println("Unable to replace the config file " + fileName);
                        return false;
                    }

                    System.out.println("The config file " + fileName + " is replaced");
                }
            }
        } catch (Exception ex) {
            System.out.println("Unable to replace the config file " + fileName);
            System.err.println("Unable to replace the config file " + fileName);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies a text file line by line in UTF-8. Each line is written back with newLine(), so the
     * output uses the platform line separator and always ends with one. Returns false on any
     * exception after trying to close both streams.
     */
    public boolean fileCopy(String inputFile, String ouputFile) {
        java.io.BufferedReader reader = null;
        java.io.BufferedWriter writer = null;
        try {
            reader = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(inputFile), "UTF-8"));
            writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(ouputFile), "UTF-8"));
            String line = reader.readLine();
            while (line != null) {
                writer.write(line, 0, line.length());
                writer.newLine();
                line = reader.readLine();
            }
            if (reader != null) reader.close();
            if (writer != null) writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Closing is attempted here as well because an exception skips the close calls inside
            // the try. Errors raised while closing are ignored.
            try {
                if (reader != null) reader.close();
                if (writer != null) writer.close();
            } catch (Exception closeEx) {
            }
            return false;
        }
        return true;
    }

    /**
     * Applies every upgrade step for one file to the copy of it held in inifileOld.
     */
    public boolean updateFiles(String fileName) {
        try {
            // Only names without an extension are handled here, because ".ini" is always appended.
            inifileOld = new IniFile(installDir + "/manager/config/" + fileName + ".ini", true);
            // The order matters because each step edits the state left by the ones before it.
            // Deletions come first, sections are created before new lines are added to them, and
            // renamed sections and variables exist before _VALUE_REPLACE, _INSERT and the later
            // steps look them up. Every step saves on its own, so a later failure leaves the
            // earlier changes on disk.
            if (!deleteLines(fileName)) return false;
            if (!addSubject(fileName)) return false;
            if (!addNewLines(fileName)) return false;
            if (!modifysubject(fileName)) return false;
            if (!modifyVariable(fileName)) return false;
            if (!modifyValue(fileName)) return false;
            if (!insertToSpecificValues(fileName)) return false;
            if (!insertToAllValues(fileName)) return false;
            if (!appendToSpecificValues(fileName)) return false;
            if (!deleteVal(fileName)) return false;
            return true;
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in update Files method : " + ex);
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the variables listed under fileName_NEW in the form SUBJECT:variable=value. Only a
     * variable that is missing or empty is set. An existing value is changed only for eg_specs
     * DEFAULT_TEST_MAPPING, where the new comma items are merged into it.
     */
    public boolean addNewLines(String fileName) {
        String variable = new String();
        String value = new String();
        String valueofOldFile = new String();
        String subject = new String();
        try {

            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_NEW");
            if (lines == null) return true;
            for (int i = 0; i < lines.length; i++) {
                // Blank lines and lines starting with ';' are comments and are skipped.
                if (lines[i] == null || lines[i].equals("") || lines[i].startsWith(";")) continue;
                // The first ':' and the first '=' split the line, so the value may itself contain
                // ':' or '='. A line missing either character makes substring throw, and the step
                // then fails with false.
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), lines[i].indexOf("="));
                value = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].length()));
                valueofOldFile = inifileOld.getValue(subject, variable);
                // A null or empty current value is treated as absent, and the value from the
                // instruction line is written.
                if (valueofOldFile == null || valueofOldFile.equals("")) {
                    inifileOld.setValue(subject, variable, value);
                } else {
                    // Find unique values between value and valueofoldFile and append new values
                    if (fileName == null || !fileName.equalsIgnoreCase("eg_specs")) continue; // Handled only for eg_specs
                    if (subject == null || !subject.equalsIgnoreCase("DEFAULT_TEST_MAPPING")) continue;
                    // Merge example: an old value "A,B" and a new value "B,C" give newVector [C]
                    // after diffVector, and the stored value becomes "A,B,C". If every new item is
                    // already present, the value stays as it is.
                    java.util.Vector oldVector = putElementsInCollection(valueofOldFile, ",");
                    java.util.Vector newVector = putElementsInCollection(value, ",");
                    newVector = diffVector(newVector, oldVector);
                    if (newVector != null && newVector.size() > 0) {
                        String newVal = comaString(newVector);
                        valueofOldFile = valueofOldFile + "," + newVal;
                        inifileOld.setValue(subject, variable, valueofOldFile);
                    }
                }
            }
            // The file is saved once, after every line of the section has been applied.
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in upgrading config file " + fileName + "  for new Variables : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject " + subject);
            System.err.println("Variable " + variable);
            System.err.println("Value " + value);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates the empty sections named one per line under fileName_ADD. Unlike the other steps, it
     * uses this class's getLinesUnderSubject on the raw lines of the instruction file.
     */
    public boolean addSubject(String fileName) {
        try {
            String variable = "";
            String value = "";
            // A null result means the section is absent or has no lines after its header, and the
            // step then succeeds without change.
            java.util.ArrayList subjectLines = this.getLinesUnderSubject(inifileNew.getLines(), fileName + "_ADD");
            if (subjectLines == null) return true;

            for (int i = 0; i < subjectLines.size(); i++) {
                String line = (String) subjectLines.get(i);
                if (line == null || line.equals("") || line.startsWith(";")) continue;

                String subject = line;

                // List.contains is case-sensitive, so a section whose name differs only in case is
                // added as a new section.
                java.util.List tmpList = java.util.Arrays.asList(inifileOld.getSubjects());
                if (tmpList.contains(subject)) continue;
                java.util.Vector vec1 = new java.util.Vector();
                java.util.Vector vec2 = new java.util.Vector();

                // The two empty vectors create the section with no variables.
                inifileOld.addSubject(subject, vec1, vec2);
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Removes variables listed under fileName_DELETE. Each entry is a bare SUBJECT:variable with
     * no '=', which is why the names come from getVariables and not from whole lines.
     */
    public boolean deleteLines(String fileName) {
        String subject = new String();
        String variable = new String();
        try {
            String lines[] = inifileNew.getVariables(fileName + "_DELETE");
            String valueofOldfile = new String();
            if (lines == null) {
                return true;
            }
            for (int i = 0; i < lines.length; i++) {
                // Entries are not null-checked here, unlike in addNewLines.
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].length()));
                valueofOldfile = inifileOld.getValue(subject, variable);
                // A missing or empty variable is skipped, so deleting the same entry twice is
                // harmless.
                if (valueofOldfile == null || valueofOldfile.equals("")) continue;
                inifileOld.deleteValue(subject, variable);
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in config file " + fileName + " upgrade during DELETE  : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject  : " + subject);
            System.err.println("Variable : " + variable);
            return false;
        }
        return true;
    }

    /**
     * Renames variables as directed by fileName_VAR_REPLACE lines of the form
     * SUBJECT:variable=old~&~*new, keeping each value. For example, "DISK:DiskTestX=X~&~*Y" turns
     * DiskTestX into DiskTestY, because replace matches "X" without regard to case.
     */
    public boolean modifyVariable(String fileName) {
        String subject = new String();
        String variable1 = new String();
        String value = new String();
        String value1 = new String();
        String value2 = new String();

        try {
            // Here and in the later steps, getLinesUnderSubject is the IniFile method on
            // inifileNew, not the one declared in this class.
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_VAR_REPLACE");
            if (lines == null) return true;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable1 = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].indexOf("=")));
                value1 = "";
                // The old text ends at the first sep, so it cannot itself contain the separator.
                value1 = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].indexOf(sep)));
                // value2 is the new text; adding sep.length() skips the separator itself
                value2 = "";
                value2 = lines[i].substring((lines[i].indexOf(sep) + sep.length()), (lines[i].length()));
                value = inifileOld.getValue(subject, variable1);
                // Only a variable that exists with a non-empty value is renamed.
                if (value == null || value.equals("")) continue;
                String tempString = replace(variable1, value1, value2);
                // The old key is deleted before the renamed key is written, so that both names
                // never stay in the section.
                inifileOld.deleteValue(subject, variable1);
                inifileOld.setValue(subject, tempString, value);
            }//end of for loop
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in update for config file " + fileName + "during VAR_REPLACE : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject is " + subject);
            System.err.println("Variable is " + variable1);
            ex.printStackTrace();
            return false;
        }
        return true;
    }// end modifyVariable

    /**
     * Rewrites values as directed by fileName_VALUE_REPLACE lines of the form
     * SUBJECT:variable=old~&~*new. Checks on the current value keep the step from applying the
     * same change twice.
     */
    public boolean modifyValue(String fileName) {
        String subject = new String();
        String variable = new String();
        String value = new String();
        String value1 = new String();
        String value2 = new String();
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_VALUE_REPLACE");
            String oldFileValue = new String();
            if (lines == null) return true;
            for (int i = 0; i < lines.length; i++) {
                // This step trims before testing for blank lines, so lines made only of spaces are
                // skipped as well.
                if (lines[i].trim().equals("") || lines[i].startsWith(";")) continue;
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].indexOf("=")));
                value = "";
                value1 = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].indexOf(sep)));
                // value2 is the new text; adding sep.length() skips the separator itself
                value2 = "";
                value2 = lines[i].substring((lines[i].indexOf(sep) + sep.length()), (lines[i].length()));
                oldFileValue = inifileOld.getValue(subject, variable);
                // When the variable is missing, its whole value is copied from the upgrade copy of
                // the file instead of being patched.
                if (oldFileValue == null || oldFileValue.equals("")) {
                    this.addVariable(fileName, subject, variable);
                    continue;
                }
                // Both sides are trimmed and upper-cased so that the checks below ignore case.
                String tem1 = oldFileValue.trim().toUpperCase();
                String tem2 = value2.trim().toUpperCase();
                try {
                    // A value that parses as an integer is replaced whole, and only when it equals
                    // the old text. For example, current "80" with "=80~&~*90" becomes "90", while
                    // current "81" is left as it is.
                    Integer.parseInt(tem1);
                    if (tem1.equalsIgnoreCase(value1)) inifileOld.setValue(subject, variable, value2);
                } catch (NumberFormatException nume) {
                    // The new text is not in the value yet (case-sensitive), so every
                    // case-insensitive match of the old text is replaced. Example: "-a 1 -b 2"
                    // with "-b 2~&~*-b 3" becomes "-a 1 -b 3".
                    if (oldFileValue.indexOf(value2) == -1) {
                        String updatedValue = replace(oldFileValue, value1, value2);
                        inifileOld.setValue(subject, variable, updatedValue);
                    } else if (tem1.indexOf(tem2) > -1) {
                        // The one exception to that skip is an eg_thresholds line whose old text
                        // is Available_interactive_buffers, which is replaced even when the new
                        // text is already present.
                        if (fileName != null && fileName.equalsIgnoreCase("eg_thresholds") && value1.equalsIgnoreCase("Available_interactive_buffers")) {
                            String updatedValue = replace(oldFileValue, value1, value2);
                            inifileOld.setValue(subject, variable, updatedValue);
                        }
                    } else {
                        String updatedValue = replace(oldFileValue, value1, value2);
                        inifileOld.setValue(subject, variable, updatedValue);
                    }
                }
            }// end of the main for loop
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in upgrade config file " + fileName + " during VALUE_REPLACE : " + ex);
            System.err.println("Subject " + subject);
            System.err.println("Variable " + variable);
            System.err.println("old value " + value1);
            System.err.println("New Value " + value2);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Renames sections as directed by fileName_SUB_REPLACE lines of the form OLD=NEW. Every
     * variable and value is copied into NEW, and then OLD is deleted.
     */
    public boolean modifysubject(String fileName) {
        String subject = new String();
        String variable1 = new String();

        String newSubject = new String();
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_SUB_REPLACE");
            if (lines == null) return true;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                // The first '=' splits the line, so the old section name cannot contain '='.
                subject = lines[i].substring(0, lines[i].indexOf("="));
                newSubject = lines[i].substring((lines[i].indexOf("=") + 1));

                java.util.Vector variables = new java.util.Vector();
                java.util.Vector values = new java.util.Vector();
                // Names and values are read in matching order so that setValues can pair them up.
                variables = inifileOld.getVariables(subject, true);
                values = inifileOld.getAllValues(subject, true);
                inifileOld.setValues(newSubject, variables, values, true);
                // The old section is deleted only after its contents have been written under the
                // new name.
                inifileOld.deleteSubject(subject);
            }//end of for loop
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in update for config file " + fileName + "during VAR_REPLACE : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject is " + subject);
            System.err.println("Variable is " + variable1);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Inserts text into every value of a section as directed by fileName_ALL_INSERT lines of the
     * form SUBJECT=insert~&~*search. The insert goes just before the last occurrence of the search
     * text.
     */
    public boolean insertToAllValues(String fileName) {
        String insertString = new String();
        String tosearchString = new String();
        String toinsertString = new String();
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_ALL_INSERT");
            if (lines == null) return true;
            String valueofOldfile = new String();
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                // This line has no variable part: everything before '=' is the section name.
                String subject = lines[i].substring(0, lines[i].indexOf("="));
                lines[i] = lines[i].substring(lines[i].indexOf("=") + 1, lines[i].length());
                toinsertString = lines[i].substring(0, lines[i].indexOf(sep));
                // The search text is trimmed but the insert text is not, so any spaces the insert
                // needs must be part of the instruction line.
                tosearchString = lines[i].substring((lines[i].indexOf(sep) + sep.length()), lines[i].length()).trim();
                String variables[] = inifileOld.getVariables(subject);
                if (variables == null) {
                    continue;
                }
                String value = new String();
                for (int j = 0; j < variables.length; j++) {
                    value = inifileOld.getValue(subject, variables[j]);
                    if (value == null || value.equals("")) continue;
                    // Values containing -rptName are left unchanged.
                    if (value.indexOf("-rptName") != -1) continue;

                    // Every other non-empty value must contain the search text, or lastIndexOf
                    // returns -1 and substring throws, failing the step. Example: "-port 80
                    // -timeout 5" with insert "-x 1 " and search "-timeout" gives "-port 80  -x 1
                    // -timeout 5", because a space is always added in front of the insert.
                    String newValue = value.substring(0, value.lastIndexOf(tosearchString));
                    newValue = newValue + " " + toinsertString + value.substring(value.lastIndexOf(tosearchString), value.length());
                    inifileOld.setValue(subject, variables[j], newValue);
                }
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in updating config file  : " + fileName + " " + ex);
            System.err.println("Ok until ");
            System.err.println("Insert string " + insertString);
            System.err.println("searchString  " + tosearchString);
            System.err.println("replaceString  " + toinsertString);
            return false;
        }
        return true;
    }

    /**
     * Inserts text into single variables as directed by fileName_INSERT lines of the form
     * SUBJECT:variable=insert~&~*search~&~*tail. What the tail holds (a flag, a separator, or
     * separator~&~*position) and whether the search text is found decide whether the insert is
     * skipped, the value is taken from the upgrade copy, the insert is appended, or it is placed
     * before or after a match.
     */
    public boolean insertToSpecificValues(String fileName) {

        String insertString = new String();
        String searchString = new String();
        String searchString1 = new String();
        String variable = new String();
        String separatorString = new String();
        String temSepString = " "; // temerary seperator string
        int brokenIndex = 0;
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_INSERT");
            int specificValueIndex = 0;
            if (lines == null) return true;
            String valueofOldfile = new String();
            String value1 = new String();
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                // The first '=' ends the SUBJECT:variable part, and the first ':' inside that part
                // splits the section name from the variable.
                String subjectVariable = lines[i].substring(0, lines[i].indexOf("="));
                String subject = subjectVariable.substring(0, subjectVariable.indexOf(":"));
                variable = subjectVariable.substring(subjectVariable.indexOf(":") + 1, subjectVariable.length());
                lines[i] = lines[i].substring(lines[i].indexOf("=") + 1, lines[i].length());
                // From here on lines[i] holds only the text after '=', so every index below refers
                // to that shortened text.
                int index = lines[i].indexOf(sep);
                insertString = lines[i].substring(0, index);
                // A second sep is required. Without it nextIdx is -1, substring throws, and the
                // whole step fails.
                int nextIdx = lines[i].indexOf(sep, index + sep.length());
                searchString = lines[i].substring(index + sep.length(), nextIdx);
                valueofOldfile = inifileOld.getValue(subject, variable);
                // A missing variable is filled from the upgrade copy of the file, and the insert
                // is not applied.
                if (valueofOldfile == null || valueofOldfile.equals("")) {
                    this.addVariable(fileName, subject, variable);
                    continue;
                }
                String afterVal = lines[i].substring(nextIdx + sep.length());
                   // The branch below handles a search text that does not occur in the current
                   // value.
                   if (valueofOldfile.indexOf(searchString) == -1) {
                    String Flag = lines[i].substring(nextIdx + sep.length());

                    // Tail IGNORE means the line is skipped when the search text is absent. Tail
                    // REWRITE means the value is replaced with the one from the upgrade copy.
                    if (Flag.startsWith("IGNORE")) continue;
                    else
                    if (Flag.startsWith("REWRITE")) {
                        this.addVariable(fileName, subject, variable);
                        continue;
                    }
                    else if (( fileName.equalsIgnoreCase("eg_specs")  && subject.equalsIgnoreCase("TEST_SPECIFICATION")))
                    {
                        // For eg_specs TEST_SPECIFICATION only the first word of the search text
                        // has to be present. The insert is then placed relative to the last '-'
                        // option before, or the first one after, that word.
                        String substring = (String)(new java.util.StringTokenizer(searchString)).nextElement();
                        if(valueofOldfile.lastIndexOf(substring) > -1)
                        {     
                            String insertValue = insertString;    
                            String valStr = insertString;
                            StringTokenizer st  = new StringTokenizer(valStr.trim());
                            if (st != null && st.countTokens() > 0)
                                valStr = st.nextToken();        
                            // The sep found here is the one at nextIdx, so temSepString becomes
                            // the whole tail, and it is split again when it holds a further sep as
                            // separator~&~*position. An empty tail means a single space.
                            index  = lines[i].indexOf(sep,nextIdx);
                            String position = "";
                            if( index > -1 ) {
                                     temSepString = lines[i].substring( index+sep.length() );
                                     if (temSepString != null && temSepString.length() == 0){
                                         temSepString = " ";
                                     }
                                     
                                     if (temSepString.indexOf(sep) > -1 ) {
                                         position = temSepString.substring(temSepString.indexOf(sep) + sep.length() );                            
                                         temSepString = temSepString.substring(0,temSepString.indexOf(sep));
                                     }
                            }
                            // If the first word of the insert is already in the value, the insert
                            // is taken as done and skipped. This keeps reruns from adding it
                            // twice.
                            if (valueofOldfile.indexOf(valStr) != -1 ) continue;
                           
                            if( position != null && !position.equals("") && position.equalsIgnoreCase("AFTER") )
                            {    
                                 // AFTER puts the insert just before the first '-' that follows
                                 // the last matched option. Example: old "-a 1 -b 2 -c 3",
                                 // substring "-b", insert "-x 9", separator " ": idx is 10-1=9,
                                 // giving "-a 1 -b 2 -x 9 -c 3". With no '-' after it (old "-a 1
                                 // -b 2") the insert goes at the end: "-a 1 -b 2 -x 9".
                                 int idx = valueofOldfile.indexOf("-",valueofOldfile.lastIndexOf(substring) + substring.length()) - 1;
                                 if (idx < 0) idx = valueofOldfile.length();
                                 valueofOldfile = valueofOldfile.substring(0, idx) + temSepString + insertValue + valueofOldfile.substring(idx, valueofOldfile.length());
                            }
                            else
                            {
                               // Before placement example: old "-a 1 -b 2 -c 3", substring "-b",
                               // insert "-x 9", separator " ". idx is lastIndexOf("-", 5) = 5,
                               // which gives "-a 1 -x 9 -b 2 -c 3".
                               int idx = valueofOldfile.lastIndexOf("-",valueofOldfile.lastIndexOf(substring));
                               valueofOldfile = valueofOldfile.substring(0, idx) + insertValue + temSepString + valueofOldfile.substring(idx, valueofOldfile.length());   
                            }
                            inifileOld.setValue(subject,variable,valueofOldfile);
                            
                    }
                    continue;
                  } else { 
                    // For the plain append, the separator is taken from the text after a sep
                    // inside the tail when there is one. SPACE or AFTER there means a single
                    // space.
                    int ind = Flag.indexOf(sep);
                        if (ind == -1) {
                        separatorString = temSepString;
                    } else {
                        try{
                        separatorString = Flag.substring(ind + sep.length(), Flag.length());
                        }catch(Exception excep){
                            separatorString = temSepString;
                            excep.printStackTrace();
                        }
                    }
                    if (separatorString != null && !separatorString.equalsIgnoreCase("")) {
                         if (separatorString.equalsIgnoreCase("SPACE") || separatorString.equalsIgnoreCase("AFTER"))
                            separatorString = " ";
                    } else
                        separatorString = temSepString;
                    // A tail that is exactly "," or " " is used directly as the separator.
                    // Example: old "A,B", insert "C", tail "," gives "A,B,C".
                    if (Flag.equals(",") || Flag.equals(" ")) {
                        separatorString = Flag;
                    }
                    // For these mapping lists only the comma items not already present are
                    // appended. Old "A,B" with insert "B,C" and separator "," gives "A,B,C", and
                    // nothing is written when all items already exist.
                    if( fileName.equalsIgnoreCase("eg_specs") && (subject.equalsIgnoreCase("TEST_MAPPING") || subject.equalsIgnoreCase("DEFAULT_TEST_MAPPING"))
                      || ( fileName.equalsIgnoreCase("eg_testparam") && subject.equalsIgnoreCase("TEST_RELATIONS") )) {
                          java.util.Vector oldVector = putElementsInCollection(valueofOldfile,",");
                          java.util.Vector newVector = putElementsInCollection(insertString,",");
                          newVector = diffVector(newVector,oldVector);
                          if( newVector != null  && newVector.size() > 0 ) {
                              String newVal = comaString(newVector);
                              insertString = newVal;
                              valueofOldfile = valueofOldfile + separatorString + insertString;
                              inifileOld.setValue(subject, variable, valueofOldfile);
                           }
                          continue;
                       }
       
                    // Any other value gets separator plus insert appended at the end, with no
                    // check for duplicates.
                    valueofOldfile = valueofOldfile + separatorString + insertString;
                    inifileOld.setValue(subject, variable, valueofOldfile);
                    continue;
                }
            }
                
                   // From here the search text is present. For the mapping lists, the insert
                   // shrinks to the items that are not there yet. If none are new it is left
                   // whole, and the check at the first-token test below then normally skips it.
                   if( fileName.equalsIgnoreCase("eg_specs") && (subject.equalsIgnoreCase("TEST_MAPPING") || subject.equalsIgnoreCase("DEFAULT_TEST_MAPPING"))
                     || ( fileName.equalsIgnoreCase("eg_testparam") && subject.equalsIgnoreCase("TEST_RELATIONS") )) {
                         java.util.Vector oldVector = putElementsInCollection(valueofOldfile,",");
                         java.util.Vector newVector = putElementsInCollection(insertString,",");
                         newVector = diffVector(newVector,oldVector);
                         if( newVector != null  && newVector.size() > 0 ) {
                             String newVal = comaString(newVector);
                             if (newVal != null)
                                 insertString = newVal;
                         }
                   }
                   // The first whitespace token of the insert is the marker used to tell whether
                   // this insert was already applied.
                   String substring = insertString;
                   StringTokenizer st  = new StringTokenizer(substring.trim());
                   if (st != null && st.countTokens() > 0)
                            substring = st.nextToken();
                    // As above, the tail after the second sep gives the separator, with a further
                    // sep introducing the position. An empty tail means a single space.
                    index = lines[i].indexOf(sep,nextIdx);
                    String position = "";
                        if( index > -1 ) {
                             temSepString = lines[i].substring( index+sep.length() );
                             if (temSepString != null && temSepString.length() == 0){
                                 temSepString = " ";
                             }
                             if (temSepString.indexOf(sep) > -1 ) {
                                 position = temSepString.substring(temSepString.indexOf(sep) + sep.length() );                            
                                 temSepString = temSepString.substring(0,temSepString.indexOf(sep));
                             }
                        }
                        // An insert whose first token already appears anywhere in the value is
                        // skipped.
                        if (valueofOldfile.indexOf(substring) != -1 ) continue;
                         // AFTER puts the separator and insert right after the last occurrence of
                         // the search text. Example: old "-a 1 -c 3", search "-a 1", insert "-b
                         // 2", separator " " gives "-a 1 -b 2 -c 3".
                         if( position != null && !position.equals("") && position.equalsIgnoreCase("AFTER") )
                            valueofOldfile = valueofOldfile.substring(0, valueofOldfile.lastIndexOf(searchString)) + searchString + temSepString + insertString +
                                               valueofOldfile.substring((valueofOldfile.lastIndexOf(searchString) + searchString.length()), valueofOldfile.length());
                         else {
                            // Otherwise the insert and separator go just before the first
                            // occurrence. Example: old "-a 1 -c 3", search "-c", insert "-b 2",
                            // separator " " gives "-a 1 -b 2 -c 3".
                            valueofOldfile = valueofOldfile.substring(0, valueofOldfile.indexOf(searchString)) + insertString + temSepString +
                                     valueofOldfile.substring(valueofOldfile.indexOf(searchString), valueofOldfile.length());
                         }
                   inifileOld.setValue(subject, variable, valueofOldfile);
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.out.println("problem in updating config file " + fileName + " during INSERT to specific variables  :" + ex);
            System.out.println("Insert String is " + insertString);
            System.out.println("Search String is " + searchString);
            System.out.println("variable is  " + variable);
            System.out.println("Seperator  string  " + separatorString);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /******************************************************************
    Appends to the previous value the parts of the given value that
    it does not yet contain, using the separator after the last sep.
    *******************************************************************/
    public boolean appendToSpecificValues(String fileName) {
        String subject = new String();
        String variable = new String();

        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_APPEND");
            int specificValueIndex = 0;
            if (lines == null) return true;
            String valueofOldfile = new String();
            String appendstring1 = ";";
            String appendstring2 = "";
            String tempString = "";
            String delimeter = ",";
            String appendVal = "";
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                // The delimiter is the text after the last sep. An empty one stops the step with
                // false before the remaining lines are processed.
                String appendDelimiter = lines[i].substring(lines[i].lastIndexOf(sep) + sep.length());
                if (appendDelimiter == null || appendDelimiter.length() == 0) {
                    b_flag = false;
                    System.err.println("Error while parsing append to specific values for file " + fileName + " \nLine is " + lines[i]);
                    return false;
                }
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].indexOf("=")));
                // The items to add lie between the first '=' and the last sep.
                String insertVal = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].lastIndexOf(sep)));
                valueofOldfile = inifileOld.getValue(subject, variable);
                // Unlike the INSERT step, a missing variable is skipped here rather than copied
                // from the upgrade copy.
                if (valueofOldfile == null || valueofOldfile.equals("")) continue;
                // Only the items not already present are appended, and items are compared after
                // trimming. Example: old "a;b" with line "X:v=b;c~&~*;" gives the difference "c",
                // so the value becomes "a;b;c". Nothing is written when the difference is empty.
                String newValueofOldfile = diffString(insertVal, valueofOldfile, appendDelimiter);
                if (newValueofOldfile != null && newValueofOldfile.length() > 0) {
                    newValueofOldfile = valueofOldfile + appendDelimiter + newValueofOldfile;
                    inifileOld.setValue(subject, variable, newValueofOldfile);
                }
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in updating config file " + fileName + " during APPEND operation  : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject " + subject);
            System.err.println("variable " + variable);
            return false;
        }
        return true;
    }

    /**
     * Replaces every case-insensitive occurrence of subString and keeps the original case of the
     * text in between. The upper-case copy tmp is used for searching, while refString supplies the
     * characters that are kept. Example: replace("DiskTestX", "x", "Y") returns "DiskTestY".
     * Returns null on an exception.
     */
    private String replace(String wholestring, String subString, String replacestring) {
        try {
            StringBuffer result = new StringBuffer();
            String refString = wholestring;
            // The pattern is trimmed, so spaces around the text to replace are not part of the
            // match.
            String str = subString.toUpperCase().trim();
            String tmp = wholestring.toUpperCase().trim();
            int index = -1;
            int patternLength = str.length();
            // Each pass cuts the matched prefix off both copies, so that they stay in step and the
            // next search starts after the previous match.
            while ((index = tmp.indexOf(str)) > -1) {
                result.append(refString.substring(0, index) + replacestring);
                refString = refString.substring(index + patternLength, refString.length());
                tmp = tmp.substring((index + patternLength), tmp.length());
            }
            // Whatever follows the last match is added unchanged.
            if (refString.length() > 0)
                result.append(refString);
            return result.toString();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in update : " + ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Removes text from values as directed by fileName_VALUE_DELETE lines of the form
     * SUBJECT:variable=text. eg_specs mapping lists and test specifications get special handling.
     */
    private boolean deleteVal(String fileName) {
        String subject = new String();
        String variable = new String();
        String value2 = new String();
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_VALUE_DELETE");
            if (lines == null) return true;
            String valueofOldfile1 = new String();
            java.util.Vector oldVector = new java.util.Vector();
            java.util.Vector newVector = new java.util.Vector();
            java.util.Vector deleteVector = new java.util.Vector();
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                // The line splits at the first ':' and the first '='.
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].indexOf("=")));
                value2 = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].length()));
                valueofOldfile1 = inifileOld.getValue(subject, variable);
                if (valueofOldfile1 == null || valueofOldfile1.equals("")) continue;
                // For the mapping lists, whole comma items are removed. Old "A,B,C" minus "B"
                // gives "A,C". If every item would be removed, the value is left as it is, because
                // only a non-empty result is written.
                if ((fileName.equalsIgnoreCase("eg_specs") && (subject.equalsIgnoreCase("TEST_MAPPING") || subject.equalsIgnoreCase("DEFAULT_TEST_MAPPING")))) {
                    oldVector = putElementsInCollection(valueofOldfile1, ",");
                    deleteVector = putElementsInCollection(value2, ",");
                    newVector = diffVector(oldVector, deleteVector);
                    if (newVector != null && newVector.size() > 0) {
                        String newString = this.comaString(newVector);
                        if (newString != null)
                            inifileOld.setValue(subject, variable, newString);
                    }
                } else if ((fileName.equalsIgnoreCase("eg_specs") && (subject.equalsIgnoreCase("TEST_SPECIFICATION"))) && 
                                 (valueofOldfile1.toUpperCase().indexOf(value2.toUpperCase()) == -1 && value2.indexOf(" ") > -1)) {
                    // When the exact text is not found and contains a space, its first word names
                    // an option. The last '-' segment of the value that contains that word,
                    // compared without case, is removed instead.
                    String tempString = value2.substring(0, value2.indexOf(" "));
                    // Splitting on '-' drops the dashes, so each segment gets its '-' back.
                    // Example: value "-a 1 -b 5 -c 3" and text "-b 2" match the segment "-b 5 ",
                    // which replace trims to "-b 5", giving "-a 1  -c 3" with two spaces.
                    StringTokenizer st  = new StringTokenizer(valueofOldfile1,"-");
                    while(st.hasMoreTokens()){ 
                        String Str = (String)st.nextElement();
                        Str = "-" + Str;
                        if(Str != null && !Str.equals("") && Str.toUpperCase().indexOf(tempString.toUpperCase()) > -1 )
                        {
                           value2 = Str;  
                        }
                    }
                    valueofOldfile1 = replace(valueofOldfile1, value2, "");                   
                    inifileOld.setValue(subject, variable, valueofOldfile1);
                }else  {
                    // In every other case, every case-insensitive occurrence of the text is
                    // removed and the result is written even when nothing matched.
                    valueofOldfile1 = replace(valueofOldfile1, value2, "");
                    inifileOld.setValue(subject, variable, valueofOldfile1);
                }
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in updatng config file " + fileName + " during DELETE value : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject " + subject);
            System.err.println("Variable  " + variable);
            System.err.println("Delete value  " + value2);
            return false;
        }
        return true;
    }

    /**
     * Removes text from variable names as directed by fileName_VAR_DELETE lines of the form
     * SUBJECT:variable=text, and keeps the value under the shortened name. Example: CpuTest_old
     * with text "_old" becomes CpuTest.
     */
    private boolean deleteVar(String fileName) {
        String subject = new String();
        String variable = new String();
        String value2 = new String();
        try {
            String lines[] = inifileNew.getLinesUnderSubject(fileName + "_VAR_DELETE");
            if (lines == null) return true;
            String valueofOldfile1 = new String();

            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null || lines[i].equals("") || lines[i].startsWith(";")) continue;
                subject = lines[i].substring(0, lines[i].indexOf(":"));
                variable = lines[i].substring((lines[i].indexOf(":") + 1), (lines[i].indexOf("=")));
                value2 = lines[i].substring((lines[i].indexOf("=") + 1), (lines[i].length()));
                valueofOldfile1 = inifileOld.getValue(subject, variable);
                if (valueofOldfile1 == null || valueofOldfile1.equals("")) continue;
                // The old key is deleted before the shortened one is written, so both names never
                // exist together.
                String tempString = replace(variable, value2, "");
                inifileOld.deleteValue(subject, variable);
                inifileOld.setValue(subject, tempString, valueofOldfile1);
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in updating config file " + fileName + " during deleting variable : " + ex);
            System.err.println("Ok until ");
            System.err.println("Subject " + subject);
            System.err.println("Variable " + variable);
            System.err.println("delete string  " + value2);
            ex.printStackTrace();
            return false;
        }
        return true;
    }//deleteVar

    /**
     * Copies one variable's value from the upgrade copy of the same file into inifileOld. This is
     * used when the live file lacks a variable that an edit needs, or when a REWRITE tail asks for
     * it.
     */
    private boolean addVariable(String fileName, String subject, String variable) {
        try {
            // The upgrade file is opened again on each call, and it is only read.
            IniFile upgradeFile = new IniFile(installDir + "/upgrade/manager/config/" + fileName + ".ini");
            String value1 = upgradeFile.getValue(subject, variable);
            // If the upgrade copy has no value either, nothing changes and the call still counts
            // as success.
            if (value1 == null || value1.equals("")) return true;
            inifileOld.deleteValue(subject, variable);
            inifileOld.setValue(subject, variable, value1);
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in updatei for config file " + fileName + " during add variable  : " + ex);
            System.err.println("subject is " + subject);
            System.err.println("variable is " + variable);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Applies eg_agents_INSERT lines of the form subkey=value~&~*key to eg_agents.ini, which is
     * loaded into inifileOld and saved after each line.
     */
    private boolean updateAgentsFile() {
        try {
            String key = new String();
            String subkey = new String();
            String value = new String();
            String obj = new String();
            int bracketIndex = 0;
            // The section name is fixed, so the result does not depend on which file list
            // triggered the call.
            String lines[] = inifileNew.getLinesUnderSubject("eg_agents_INSERT");
            if (lines == null) return true;
            inifileOld = new IniFile(installDir + "/manager/config/eg_agents.ini", true);
            com.eg.EgDiscInfo obj1 = new com.eg.EgDiscInfo("manager");
            for (int i = 0; i < lines.length; i++) {
                lines[i] = lines[i].trim();
                if (lines[i].equals("") || lines[i].startsWith(";")) continue;
                subkey = lines[i].substring(0, lines[i].indexOf("="));
                key = lines[i].substring(lines[i].indexOf("=") + 1);
                // value is the text to insert and key is the option it is placed in front of.
                value = key.substring(0, key.indexOf(sep));
                key = key.substring(key.indexOf(sep) + sep.length());
                searchAndInsert(subkey, value, key);
                inifileOld.saveFile();
            }
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in update : " + ex);
            return false;
        }
        return true;
    }

    /**
     * Scans every line in every section of inifileOld for variables whose names start with subkey,
     * ignoring case, and updates the matching lines. Exceptions are printed and swallowed, so the
     * caller always goes on.
     */
    private void searchAndInsert(String subkey, String value, String key) {
        try {
            if (key == null || value == null) return;
            String lineValue = new String();
            String variable = new String();
            int bracketIndex = 0;
            String origsubkey = subkey;
            subkey = subkey.toUpperCase();
            String[] subjects = null;
            subjects = inifileOld.getSubjects();
            if (subjects == null) return;
            String temString = "";
            for (int i = 0; i < subjects.length; i++) {
                String lines[] = inifileOld.getLinesUnderSubject(subjects[i]);
                if (lines == null) {
                    continue;
                }
                for (int j = 0; j < lines.length; j++) {
                    temString = value;
                    // Only the subkey is upper-cased, so the comparison relies on lines[j] being
                    // upper-cased on this side as well.
                    if (lines[j].toUpperCase().startsWith(subkey)) {
                        variable = lines[j].substring(0, lines[j].indexOf("="));
                        lineValue = lines[j].substring(lines[j].indexOf("=") + 1);
                        // Values with these two prefixes rename the entry instead of inserting
                        // into it. The old name is deleted and the line's value is stored under
                        // the given value as its new variable name.
                        if (value != null && (value.startsWith("WinServiceTest:Win_generic_server:") || value.startsWith("MailTest:External_exchange_server"))) {
                            inifileOld.deleteValue(subjects[i], origsubkey);
                            // A value starting with -auto that contains no '$' is switched to
                            // -manual. For example, "-auto -port 80" becomes "-manual -port 80".
                            if (lineValue.startsWith("-auto") && lineValue.indexOf("$") < 0) {
                                int ind = lineValue.indexOf("-auto");
                                if (ind > -1)
                                    lineValue = "-manual" + lineValue.substring(ind + 5);
                            }
                            inifileOld.setValue(subjects[i], value, lineValue);
                            continue;
                        }
                        // Insertion happens only when the line's value contains key. Example:
                        // "-host h -port 80" with key "-port" and value "-x 1" becomes "-host h -x
                        // 1 -port 80".
                        if (lineValue.indexOf(key) != -1) {
                            java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(temString);
                            String substring = "";
                            substring = tokenizer.nextToken();
                            substring = substring.trim();

                            // If the first word of the insert already appears, the line was
                            // already upgraded and is left alone.
                            if (lineValue.indexOf(substring) != -1) continue;

                            String newValue = lineValue.substring(0, lineValue.lastIndexOf(key)) + temString + " " + lineValue.substring(lineValue.lastIndexOf(key), lineValue.length());
                            inifileOld.setValue(subjects[i], variable, newValue);
                        }
                    }
                }
            }
            inifileOld.saveFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sorts the sections of the given file and saves it, doing nothing when the file has no
     * sections.
     */
    private void sort(IniFile inifileOld) {
        if (inifileOld.getSubjects() != null) {
            inifileOld.sortSubjects();
            inifileOld.saveFile();
        }
    }

    /**
     * returns an Vector containing the elements   separated by the delimeter specified...
     */
    public java.util.Vector putElementsInCollection(String string, String delimeter) {
        java.util.Vector vector = new java.util.Vector();
        // Null input gives an empty vector rather than null, so callers can iterate the result
        // without a null check.
        if (string == null || delimeter == null) return vector;
        // StringTokenizer treats every character of the delimiter as a separator and drops empty
        // tokens. For example, "A, B,,C" with "," gives [A, B, C].
        if (string.indexOf(delimeter) > -1) {
            StringTokenizer string_tokenizer = new StringTokenizer(string, delimeter);
            while (string_tokenizer.hasMoreTokens()) {
                vector.add(string_tokenizer.nextToken().trim());
            }
        } else
            vector.add(string.trim());
        // A string with no delimiter becomes a single trimmed element. An empty string therefore
        // gives one empty element, not an empty vector.
        return vector;
    }

    /**
     * Joins the elements with commas and trims the result. [A, B] gives "A,B", and an empty vector
     * gives null.
     */
    private String comaString(java.util.Vector vector) {
        String tmpstring = new String();
        for (int i = 0; i < vector.size(); i++) {
            tmpstring = tmpstring + (String) vector.get(i) + ",";
        }
        if (tmpstring.indexOf(",") > -1)
            return tmpstring.substring(0, tmpstring.lastIndexOf(",")).trim();
        return null;
    }

    /**
     * Like comaString, but with a given delimiter, and a single space when the delimiter is null.
     * [b, c] with ";" gives "b;c".
     */
    private String getString(java.util.Vector vector, String delimeter) {
        String tmpstring = new String();
        if (delimeter == null)
            delimeter = " ";
        for (int i = 0; i < vector.size(); i++) {
            tmpstring = tmpstring + (String) vector.get(i) + delimeter;
        }
        if (tmpstring.indexOf(delimeter) > -1)
            return tmpstring.substring(0, tmpstring.lastIndexOf(delimeter)).trim();
        return null;
    }

    //diff2(only the diff1) vectors  Vec1 - Vec2
    private java.util.Vector diffVector(java.util.Vector vec1, java.util.Vector vec2) {
        // A null second vector or an empty one returns vec1 unchanged.
        if (vec1 == null) return null;
        if (vec2 == null) return vec1;
        if (vec2.size() == 0 || vec1.size() == 0) return vec1;
        String str = new String();
        for (int i = 0; i < vec1.size(); i++) {
            // Elements are compared with equals, so case matters and every duplicate in vec1 is
            // removed. vec1 itself is changed and returned. Example: [B, C] minus [A, B] gives
            // [C].
            if (vec2.contains((String) vec1.elementAt(i))) {
                vec1.removeElementAt(i);
                // Stepping back one index after a removal makes the element that slid into this
                // slot get checked too.
                i--;
            }
        }
        return vec1;
    }

    //diffString  param1 = param1 - param2

    private String diffString(String param1, String param2, String seperator) {
        // Returns null for any null or empty input, and also when nothing remains, which callers
        // read as nothing to append.
        if (param1 == null || param2 == null || seperator == null || param1.length() == 0 || param2.length() == 0 || seperator.length() == 0)
            return null;
        String str = new String();
        java.util.Vector vec1 = putElementsInCollection(param1, seperator);
        if (vec1 == null || vec1.size() == 0) return null;
        java.util.Vector vec2 = putElementsInCollection(param2, seperator);
        if (vec2 == null || vec2.size() == 0) return null;
        // Example: "b;c" minus "a;b" with ";" gives "c".
        vec1 = diffVector(vec1, vec2);
        if (vec1 == null || vec1.size() == 0) return null;
        str = getString(vec1, seperator);
        if (str == null || str.length() == 0) return null;
        return str;
    }

    /**
     * Deletes from eg_thresholds.ini every user and descriptor threshold entry whose variable name
     * starts with one of the four listed test names. Each section is saved after its own pass.
     */
    private boolean clearThresholdIni() {
        inifileOld = new IniFile(installDir + "/manager/config/eg_thresholds.ini", true);
        String userThrhld = "USER_THRESHOLDS";
        java.util.Vector testNames = new java.util.Vector();
        testNames.add("CtxSessionTest");
        testNames.add("TermSessionTest");
        testNames.add("CacheBufferTest");
        testNames.add("CacheResourceTest");
        try {
            // getVariables returns the variable names of USER_THRESHOLDS, and a null or empty
            // result skips this part.
            String[] allUserThrhld = inifileOld.getVariables(userThrhld);
            if (allUserThrhld != null && allUserThrhld.length > 0) {
                for (int i = 0; i < testNames.size(); i++) {
                    String testName = (String) testNames.get(i);
                    for (int j = 0; j < allUserThrhld.length; j++) {
                        String crntThrhld = allUserThrhld[j];
                        if (crntThrhld == null) continue;
                        // startsWith is case-sensitive, so a name like "ctxSessionTest..." is
                        // kept.
                        if (crntThrhld.startsWith(testName)) {
                            System.out.println(crntThrhld + " User thresholds deleted ");
                            inifileOld.deleteValue(userThrhld, crntThrhld);
                            continue;
                        }
                    }
                }
                inifileOld.saveFile();
            }
            // The descriptor section goes through the same prefix deletion and gets its own save.
            String discThrhld = "DESCRIPTOR_THRESHOLDS";
            String[] allDiscThrhlds = inifileOld.getVariables(discThrhld);
            if (allDiscThrhlds != null && allDiscThrhlds.length > 0) {
                for (int i = 0; i < testNames.size(); i++) {
                    String testName = (String) testNames.get(i);
                    for (int j = 0; j < allDiscThrhlds.length; j++) {
                        String crntThrhld = allDiscThrhlds[j];
                        if (crntThrhld == null) continue;
                        if (crntThrhld.startsWith(testName)) {
                            System.out.println(crntThrhld + " Descriptor thresholds deleted ");
                            inifileOld.deleteValue(discThrhld, crntThrhld);
                            continue;
                        }
                    }
                }
                inifileOld.saveFile();
            }
        } catch (Exception ex) {
            b_flag = false;
            System.err.println("problem in upgrading config file eg_thresholds.ini : " + ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /*****************************************************************
           Returns the non-empty lines found under the given subject
           in the list of ini file lines.
    ******************************************************************/
    public java.util.ArrayList getLinesUnderSubject(java.util.Vector vec, String subject) {
        int firstIndex = -1;
        java.util.ArrayList vec1 = null;
        // Returns null for an empty line list, when the header is never found, and when the header
        // is the last line. A header followed directly by another header gives an empty list.
        if (vec == null || vec.size() <= 0) { // initial check
            return vec1;
        }
        for (int i = 0; i < vec.size(); i++) {
            String line = (String) vec.get(i);
            // The header must match exactly, including case and brackets, with no spaces around
            // it.
            if (line.equals("[" + subject + "]")) {
                firstIndex = i;
            }
            // Lines are collected only after the header has been found.
            if (i > firstIndex && firstIndex > -1) {
                if (vec1 == null || vec1.isEmpty()) {
                    vec1 = new java.util.ArrayList();
                }

                // The next line starting with '[' marks the end of the section. Empty lines are
                // skipped, while comment lines are kept for the caller to filter out.
                if (line.startsWith("[")) {
                    return vec1;
                } else if (line != null && line.length() > 0) {
                    vec1.add(line);
                }
            }
        }
        return vec1;
    }

    /**
     * The constructor performs the whole upgrade, and main only prints the result from the static
     * b_flag.
     */
    public static void main(String args[]) {
        UpdateConfigFiles objConfigFiles = new UpdateConfigFiles(args);
        if (b_flag)
            System.out.println("Config Files Updated Successfully");
        else
            System.out.println("Config Files Changes Failed");
    }

}// end class UpdateConfigFiles
