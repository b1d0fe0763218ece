/*
 * Drives the two upgrade tools end to end. Each test builds its own temporary install tree with
 * write() and lines(), runs a tool in a child JVM through run(), and then compares the printed
 * lines and the rewritten files with read(). Expected texts are built with the same lines()
 * helper, so they use the platform line separator and end with one, as the tools' output must.
 * Tests share no files, because each one creates a fresh install folder.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs both upgrade tools by their command lines on a temporary install. UpdateConfigFiles reads
 * eg_upgrade.ini from the working directory, so each run is a java process started in the
 * install's upgrade folder.
 */
public class UpgradeToolsTest {
	private static final String NL = System.lineSeparator();

	/**
	 * Joins the lines and ends with NL: lines("a", "b") gives "a"+NL+"b"+NL, and lines() with no
	 * argument gives just NL.
	 */
	private static String lines(String... lines) {
		return String.join(NL, lines) + NL;
	}

	/**
	 * Creates any missing parent folders first, so a nested install path can be written in one
	 * call; an existing file is overwritten.
	 */
	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/** Runs the tool as java -Deg.install.dir=install -cp classes tool args, in install/upgrade. */
	private static String run(Path install, String tool, String... args) throws Exception {
		// Uses the running JVM's java binary and class path, so the tool sees the same classes as
		// the test; the install root is passed as the eg.install.dir system property.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-Deg.install.dir=" + install, "-cp", System.getProperty("java.class.path"), tool));
		cmd.addAll(Arrays.asList(args));
		// stderr is discarded so stack traces can't enter the compared output; stdout is read to
		// the end before waitFor, so a full pipe can't block the child.
		Process p = new ProcessBuilder(cmd).directory(install.resolve("upgrade").toFile())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit code is ignored: a run is judged only by its printed lines and by the files it
		// left.
		p.waitFor();
		return out;
	}

	@Test
	public void updateConfigFilesAppliesEverySection() throws Exception {
		Path install = Files.createTempDirectory("eg-upgrade");
		Path main = install.resolve("manager/config/eg_main.ini");
		write(main, lines("; main settings", "[MAIN]", "Port=80", "Old=1", ";Commented=1", "Foo_Port=8080", "Timeout=30",
				"Name=web Port list", "V1=-a 1 -b 2", "V2=-a 1 -b 2", "", "[OTHER]", "keep = untouched  value", "",
				"[OLDSEC]", "a=1", "[CMDS]", "c1=-a 1 -port 80", "c2=-rptName r", "[LISTS]", "L1=a;b", "[DEL]",
				"D1=-a 1 -debug -b 2"));
		// MAIN in the installed file lacks Missing, which VALUE_REPLACE names; the expected result
		// shows it added with the upgrade copy's value fromUpgrade, not replaced with y.
		write(install.resolve("upgrade/manager/config/eg_main.ini"), lines("[MAIN]", "Missing=fromUpgrade"));
		write(install.resolve("upgrade/eg_upgrade.ini"), lines("[INI]", "FILES=eg_main", "[eg_main_DELETE]", "MAIN:Old",
				"[eg_main_ADD]", "NEWSEC", "OTHER", "[eg_main_NEW]", "MAIN:Port=8080", "NEWSEC:a=b=c:d",
				"[eg_main_SUB_REPLACE]", "OLDSEC=RENAMED", "[eg_main_VAR_REPLACE]", "MAIN:Foo_Port=port~&~*Ports",
				"[eg_main_VALUE_REPLACE]", "MAIN:Timeout=30~&~*60", "MAIN:Name=port~&~*Ports", "MAIN:Missing=x~&~*y",
				"[eg_main_INSERT]", "MAIN:V1=-x 9~&~*-b 2~&~*", "MAIN:V2=-x 9~&~*-b 2~&~* ~&~*AFTER",
				"[eg_main_ALL_INSERT]", "CMDS=-host x ~&~*-port", "[eg_main_APPEND]", "LISTS:L1=b;c~&~*;",
				"[eg_main_VALUE_DELETE]", "DEL:D1=-DEBUG"));
		// Snapshot taken so the failed run can be shown to leave the file unchanged byte for byte.
		String before = read(main);
		// without an argument the run fails and touches nothing
		assertEquals(lines("Config Files Changes Failed"), run(install, "UpdateConfigFiles"));
		assertEquals(before, read(main));

		// With one argument the run succeeds, and it prints each updated file on its own line
		// before the success line.
		assertEquals(lines("File updated is : eg_main", "Config Files Updated Successfully"),
				run(install, "UpdateConfigFiles", "x"));
		// Port=80 stays, because NEW does not overwrite an existing key. Old is deleted, while
		// ;Commented=1 survives. Foo_Ports and Missing move to the end of MAIN. "-host x " goes
		// before -port only in c1, leaving two spaces. -debug is removed although the rule says
		// -DEBUG. NEWSEC and RENAMED are appended last.
		assertEquals(lines("; main settings", "[MAIN]", "Port=80", ";Commented=1", "Timeout=60", "Name=web Ports list",
				"V1=-a 1 -x 9 -b 2", "V2=-a 1 -b 2 -x 9", "Foo_Ports=8080", "Missing=fromUpgrade", "", "[OTHER]",
				"keep = untouched  value", "", "[CMDS]", "c1=-a 1  -host x -port 80", "c2=-rptName r", "[LISTS]",
				"L1=a;b;c", "[DEL]", "D1=-a 1  -b 2", "[NEWSEC]", "a=b=c:d", "[RENAMED]", "a=1"), read(main));
	}

	@Test
	public void updateDataBaseFilesAddsAndRemovesTables() throws Exception {
		Path install = Files.createTempDirectory("eg-upgrade");
		Path oracle = install.resolve("bin/database/total.sql"), mssql = install.resolve("bin/database/mssql/total.sql");
		Path oracleDdd = install.resolve("bin/database/dddtotal.sql");
		Path mssqlDdd = install.resolve("bin/database/mssql/dddtotal.sql");
		// HttpTest spans three lines, to show that a multi-line statement is kept whole.
		String installed = lines("CREATE TABLE HttpTest (", "  trgt varchar(64)", ");", "", "CREATE TABLE OldTest (a int);",
				"CREATE TABLE KeepTest (a int);");
		write(oracle, installed);
		write(mssql, installed);
		write(oracleDdd, lines("CREATE TABLE OldTest_DDD (a int);", "CREATE TABLE KeepTest_DDD (a int);"));
		write(mssqlDdd, lines("CREATE TABLE KeepTest_DDD (a int);"));
		Path upgrade = install.resolve("upgrade");
		// HttpTest is listed as new but is already installed, so the installed definition must
		// stay and the upgrade's "(x number)" version must not be added.
		write(upgrade.resolve("eg_upgrade.ini"),
				lines("[DBQuery_DELETE]", "TableName=OldTest,OldTest_DDD", "[DBQuery_NEW]", "TableName=NewTest,HttpTest,NewTest_DDD"));
		write(upgrade.resolve("database/total_oracle.txt"),
				lines("CREATE TABLE NewTest (", "trgt varchar(64));", "CREATE TABLE HttpTest (x number);"));
		write(upgrade.resolve("database/total_mssql.txt"), lines("CREATE TABLE NewTest (trgt varchar(64));"));
		write(upgrade.resolve("database/dddtotal_oracle.txt"), lines("CREATE TABLE NewTest_DDD (a number);"));
		write(upgrade.resolve("database/dddtotal_mssql.txt"), lines("CREATE TABLE NewTest_DDD (a int);"));

		assertEquals(lines("Database Files Updated Successfully"), run(install, "UpdateDataBaseFiles", upgrade.toString()));
		// OldTest and the blank line after HttpTest are gone.
		String kept = lines("CREATE TABLE HttpTest (", "  trgt varchar(64)", ");", "CREATE TABLE KeepTest (a int);");
		// In the Oracle file the new statement is added on one line, its inner line break turned
		// into a space: "CREATE TABLE NewTest (" + NL + "trgt ..." becomes "CREATE TABLE NewTest (
		// trgt varchar(64));".
		assertEquals(kept + lines("CREATE TABLE NewTest ( trgt varchar(64));"), read(oracle));
		// The MS SQL file and both _DDD files get the new statement with a leading space.
		assertEquals(kept + lines(" CREATE TABLE NewTest (trgt varchar(64));"), read(mssql));
		assertEquals(lines("CREATE TABLE KeepTest_DDD (a int);", " CREATE TABLE NewTest_DDD (a number);"), read(oracleDdd));
		assertEquals(lines("CREATE TABLE KeepTest_DDD (a int);", " CREATE TABLE NewTest_DDD (a int);"), read(mssqlDdd));
		// a second run finds every new table there already
		run(install, "UpdateDataBaseFiles", upgrade.toString());
		assertEquals(kept + lines(" CREATE TABLE NewTest (trgt varchar(64));"), read(mssql));
	}

	@Test
	public void updateConfigFilesInsertsAfterTheLastOption() throws Exception {
		Path install = Files.createTempDirectory("eg-upgrade");
		Path specs = install.resolve("manager/config/eg_specs.ini");
		write(specs, lines("[TEST_SPECIFICATION]", "PingTest=-a 1 -b 2", "HttpTest=-a 1 -b 2 -c 3"));
		// With AFTER, -x 9 lands right after the installed -b 2, before -c 3 in HttpTest. The -b 5
		// in the rule does not alter the installed value.
		write(install.resolve("upgrade/eg_upgrade.ini"), lines("[INI]", "FILES=eg_specs", "[eg_specs_INSERT]",
				"TEST_SPECIFICATION:PingTest=-x 9~&~*-b 5~&~* ~&~*AFTER", "TEST_SPECIFICATION:HttpTest=-x 9~&~*-b 5~&~* ~&~*AFTER"));
		assertEquals(lines("File updated is : eg_specs", "Config Files Updated Successfully"),
				run(install, "UpdateConfigFiles", "x"));
		assertEquals(lines("[TEST_SPECIFICATION]", "PingTest=-a 1 -b 2 -x 9", "HttpTest=-a 1 -b 2 -x 9 -c 3"), read(specs));
	}

	/** An install with the four query files and an upgrade adding SpaceTest, SpaceTestDetail and NewTest_DDD. */
	private static Path dbInstall(String upgradeIni) throws Exception {
		Path install = Files.createTempDirectory("eg-upgrade"), db = install.resolve("bin/database");
		// HttpTestDetail and DiskSpaceTest contain the deleted and added names as substrings, so
		// that partial matches would show up in the results.
		for (String f : new String[] { "total.sql", "mssql/total.sql" })
			write(db.resolve(f), lines("CREATE TABLE HttpTest (a int);", "CREATE TABLE HttpTestDetail (a int);",
					"CREATE TABLE DiskSpaceTest (a int);"));
		for (String f : new String[] { "dddtotal.sql", "mssql/dddtotal.sql" })
			write(db.resolve(f), lines("CREATE TABLE OldTest_DDD (a int);"));
		for (String f : new String[] { "total_oracle.txt", "total_mssql.txt" })
			write(install.resolve("upgrade/database/" + f),
					lines("CREATE TABLE SpaceTest (a int);", "CREATE TABLE SpaceTestDetail (a int);"));
		for (String f : new String[] { "dddtotal_oracle.txt", "dddtotal_mssql.txt" })
			write(install.resolve("upgrade/database/" + f), lines("CREATE TABLE NewTest_DDD (a int);"));
		write(install.resolve("upgrade/eg_upgrade.ini"), upgradeIni);
		return install;
	}

	@Test
	public void updateDataBaseFilesMatchesWholeTableNames() throws Exception {
		// Deleting HttpTest must keep HttpTestDetail, and SpaceTest must be added even though
		// DiskSpaceTest contains its name. NewTest_DDD is not listed, so it is not added.
		Path install = dbInstall(lines("[DBQuery_DELETE]", "TableName=HttpTest,OldTest_DDD", "[DBQuery_NEW]", "TableName=SpaceTest"));
		assertEquals(lines("Database Files Updated Successfully"),
				run(install, "UpdateDataBaseFiles", install.resolve("upgrade").toString()));
		String total = lines("CREATE TABLE HttpTestDetail (a int);", "CREATE TABLE DiskSpaceTest (a int);",
				" CREATE TABLE SpaceTest (a int);");
		assertEquals(total, read(install.resolve("bin/database/total.sql")));
		assertEquals(total, read(install.resolve("bin/database/mssql/total.sql")));
		// removing the only table leaves the file empty
		assertEquals("", read(install.resolve("bin/database/dddtotal.sql")));
		assertEquals("", read(install.resolve("bin/database/mssql/dddtotal.sql")));
	}

	@Test
	public void updateDataBaseFilesReportsFilesItCannotUpdate() throws Exception {
		// One case only deletes and the other only adds, so both paths are shown failing when the
		// MS SQL files are absent.
		for (String ini : new String[] { lines("[DBQuery_DELETE]", "TableName=HttpTest"),
				lines("[DBQuery_NEW]", "TableName=SpaceTest") }) {
			Path install = dbInstall(ini);
			// an install without the MS SQL folder
			Files.walk(install.resolve("bin/database/mssql")).map(Path::toFile).sorted((a, b) -> b.compareTo(a)).forEach(File::delete);
			// The ini text serves as the assertion message, naming which of the two cases failed.
			assertEquals(ini, lines("Database Files Updated Failed"),
					run(install, "UpdateDataBaseFiles", install.resolve("upgrade").toString()));
		}
	}
}
