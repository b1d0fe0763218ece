/*
 * Upgrades the installed SQL script files to match an upgrade package, driven by table lists in
 * the package's eg_upgrade.ini. Statements end with a ';' and may span several lines. Each table
 * listed under DBQuery_DELETE first has its statements cut out of the installed MSSQL and Oracle
 * scripts. Each table listed under DBQuery_NEW then has its statements copied from the package
 * scripts into any installed script that lacks them, and names ending in _DDD select the dddtotal
 * script pair instead of total. The constructor runs the whole update and records the outcome in
 * the static flag that main prints.
 */
import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

class UpdateDataBaseFiles {
	/**
	 * Parsed eg_upgrade.ini from the upgrade base directory; both deleteQuery and addQuery read
	 * their table lists from it, so it must be loaded before startUpdate runs.
	 */
	private com.eg.IniFile inifileNew		= null;
	private String installDir  				= new String();
	private String fileSeparator  			= System.getProperty("file.separator");
	private String sep 						= "~&~*";
	/**
	 * Overall result, static so main can read it after the constructor returns; false if any step
	 * failed or threw.
	 */
	private static boolean b_flag 			= true;
	
	/**
	 * Installed scripts, rewritten in place: the Oracle ones sit directly in
	 * installDir/bin/database and the MSSQL ones in its mssql subfolder.
	 */
	String oldSqlFile						= null;
	String oldOracleFile					= null;
	String old_DDDSqlFile					= null;
	String old_DDDOracleFile				= null;
	/**
	 * Upgrade package scripts under baseDir/database, only ever read, as the source of statements
	 * for newly added tables.
	 */
	String new_OracleFile					= null;
	String new_SqlFile						= null;
	String new_DDDOracleFile				= null;
	String new_DDDSqlFile					= null;
	
	public UpdateDataBaseFiles(String args[]) {
		try {
			installDir = EgInstallInfo.getInstallDir();
			// args[0] is the upgrade base directory holding eg_upgrade.ini and the database
			// folder; with no argument this throws, and the catch below marks the update failed.
			String baseDir = args[0];
			inifileNew = new com.eg.IniFile(baseDir+"/eg_upgrade.ini");
			
			oldSqlFile       = installDir+ fileSeparator + "bin" + fileSeparator +  "database"+fileSeparator +"mssql"+fileSeparator+ "total.sql";
			oldOracleFile    = installDir+ fileSeparator + "bin" + fileSeparator +  "database"+fileSeparator + "total.sql";
			old_DDDSqlFile   = installDir+ fileSeparator + "bin" + fileSeparator +  "database"+fileSeparator +"mssql"+fileSeparator+ "dddtotal.sql";
			old_DDDOracleFile= installDir+ fileSeparator + "bin" + fileSeparator +  "database"+fileSeparator + "dddtotal.sql";
			
			new_OracleFile   = baseDir + fileSeparator + "database"+fileSeparator + "total_oracle.txt";
			new_SqlFile      = baseDir + fileSeparator + "database"+fileSeparator + "total_mssql.txt";
			new_DDDOracleFile= baseDir + fileSeparator +  "database"+fileSeparator + "dddtotal_oracle.txt";
			new_DDDSqlFile   = baseDir + fileSeparator +  "database"+fileSeparator + "dddtotal_mssql.txt";
			
			b_flag = startUpdate();
		}catch(Exception e) {
			b_flag = false;
			System.err.println("problem in UpdateDataBaseFiles  : "+e);
			e.printStackTrace();
		}
	}
	/**
	 * Deletion runs before addition, and addition is skipped once any deletion fails, so a table
	 * listed in both sections ends up with the package's statements rather than being removed. The
	 * local b_flag shadows the static one, and the constructor copies the result over.
	 */
	public boolean startUpdate(){
		boolean b_flag = true;
		
		if(deleteQuery()){
			b_flag = addQuery();
		}else
			b_flag = false;
		return b_flag ;
	}
	/**
	 * For each listed table the installed script is searched with readQuery by table name, and
	 * only when it has no matching statement are the package's statements for that table queued,
	 * so rerunning on an already upgraded install adds nothing. Oracle and MSSQL are checked
	 * separately, so a table present in one installed script but not the other is added only where
	 * it is absent.
	 */
	public boolean addQuery(){
		String tableList = inifileNew.getValue("DBQuery_NEW", "TableName");
		if(tableList == null || tableList.length() == 0) 
			return true;
		ArrayList orcaleTotal = null, sqlTotal = null, orcleDDDTotal = null, sqlDDDTotal = null;
		
		// readFile drops blank lines, so every script rewritten below also loses its empty lines.
		orcaleTotal = readFile(oldOracleFile);
		orcleDDDTotal = readFile(old_DDDOracleFile);
		
		try{
			if(tableList != null ){
				// Entries are taken exactly as written between commas, so a space after a comma
				// becomes part of the table name.
				StringTokenizer st = new StringTokenizer(tableList,",");
				ArrayList orcaleUpgradeQueryList = new ArrayList();
				ArrayList sqlUpgradeQueryList = new ArrayList();
				ArrayList orcleUpgradeDDDQueryList = new ArrayList();
				ArrayList sqlUpgradeDDDQueryList = new ArrayList();
				while(st.hasMoreTokens()){	
					String tabName = st.nextToken();
					Vector oracleQuery =null;
					boolean b_ddd = false;
					// For example, HttpTest_DDD is looked up in dddtotal.sql and
					// dddtotal_oracle.txt, while HttpTest uses total.sql and total_oracle.txt.
					if(tabName != null && tabName.endsWith("_DDD")){
						b_ddd = true;
					}
					if(b_ddd)
						oracleQuery = readQuery(tabName, old_DDDOracleFile);
					else
						oracleQuery = readQuery(tabName, oldOracleFile);
					if(oracleQuery == null || oracleQuery.size() == 0){
						if(!b_ddd)
							orcaleUpgradeQueryList.addAll(readQuery(tabName, new_OracleFile));
						else
							orcleUpgradeDDDQueryList.addAll(readQuery(tabName, new_DDDOracleFile));
					}
					Vector sqlQuery =null;
					if(b_ddd)
						sqlQuery = readQuery(tabName, old_DDDSqlFile);
					else
						sqlQuery = readQuery(tabName, oldSqlFile);
					if(sqlQuery == null || sqlQuery.size() == 0){
						if(b_ddd)
							sqlUpgradeDDDQueryList.addAll(readQuery(tabName, new_DDDSqlFile));
						else
							sqlUpgradeQueryList.addAll(readQuery(tabName, new_SqlFile));
					}
				}
				// Queued statements are appended after the whole existing script and written back
				// in the order Oracle, MSSQL, DDD Oracle, DDD MSSQL; the first failed write
				// returns false, leaving the earlier files already rewritten.
				orcaleTotal.addAll(orcaleUpgradeQueryList);
				if(!store(oldOracleFile,orcaleTotal))
					return false;
				sqlTotal = readFile(oldSqlFile);
				sqlTotal.addAll(sqlUpgradeQueryList);
				if(!store(oldSqlFile,sqlTotal))
					return false;
				
				orcleDDDTotal.addAll(orcleUpgradeDDDQueryList);
				if(!store(old_DDDOracleFile,orcleDDDTotal))
					return false;
				sqlDDDTotal = readFile(old_DDDSqlFile);
				sqlDDDTotal.addAll(sqlUpgradeDDDQueryList);
				if(!store(old_DDDSqlFile,sqlDDDTotal))
					return false;
			}
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Each listed table is removed from the MSSQL script first, then from the Oracle one; a
	 * failure stops the loop and returns false, and files already processed stay changed.
	 */
	public boolean deleteQuery(){
		try{
			String tableList = inifileNew.getValue("DBQuery_DELETE", "TableName");
			if(tableList == null || tableList.length() == 0) 
				return true;
			StringTokenizer st = new StringTokenizer(tableList,",");
			while(st.hasMoreTokens()){
				String tabName = st.nextToken();
				boolean b_ddd = false;
				if(tabName != null && tabName.endsWith("_DDD")){
					b_ddd = true;
				}
				if(b_ddd){
					if(!removeTestTableQuery(old_DDDSqlFile, tabName) || !removeTestTableQuery(old_DDDOracleFile, tabName))
						return false;
				}else{
					if(!removeTestTableQuery(oldSqlFile, tabName) || !removeTestTableQuery(oldOracleFile, tabName))
						return false;
				}
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Rewrites the script without the statements that name TabName as a whole word, keeping every
	 * other line as it was, blank lines included. Lines are buffered until a line containing ';'
	 * closes the statement, and then the buffer and the closing line are either copied to the
	 * output or discarded. For HttpTest, a statement spread over the lines 'CREATE TABLE
	 * HttpTest', '(id int' and ');' is dropped, while 'INSERT INTO HttpTestDetail VALUES(1);' is
	 * kept.
	 */
	public boolean removeTestTableQuery(String database, String TabName){
		String line = "";
		Vector<String> uniqueQueryTemp = new Vector<String>();
		ArrayList<String> totalList = new ArrayList<String>();
		
		String query = "";
        try {
            File file = new File(database);
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while ((line = br.readLine()) != null) {
            	// a line with ';' ends a query: keep its lines unless the query refers to the table (and does not mention SapWasTransTest)
            	if(line != null && line.indexOf(";") > -1){
            		query = query+" "+line.trim();
            		if(query != null && !namesTable(query, TabName) ){
        				totalList.addAll(uniqueQueryTemp);
        				totalList.add(line);
        				uniqueQueryTemp = new Vector<String>();
                	}else if(query != null && query.toUpperCase().indexOf("SapWasTransTest".toUpperCase()) > -1){
                		totalList.addAll(uniqueQueryTemp);
				        totalList.add(line);
                		uniqueQueryTemp = new Vector<String>();
                	}
            		// Clearing the buffer here discards the statement's earlier lines, and the
            		// closing line was never added, so the whole statement is left out.
            		if( query != null && namesTable(query, TabName) ){
            			uniqueQueryTemp = new Vector<String>();
                	}
            		query = "";
            		continue;
            	}
            	if(! line.equals("")){
            		query = query+line.trim();
            	}
            	// Blank lines are buffered too, so they are kept or dropped together with the
            	// statement that follows them.
            	uniqueQueryTemp.add(line);
            }// end of while
            if(br != null)
        		br.close();
            // The script is overwritten with the kept lines even when no statement matched.
            return store(database, totalList);
        } catch (Exception evt) {
            evt.printStackTrace();
            return false;
        }
    }
	
	/**
	 * Splits a script into ';'-terminated statements, each joined into one string, so a one-line
	 * statement comes back with a leading space; returns null if the file cannot be read.
	 */
	public ArrayList readQuery( String database){
		String line = "";
		ArrayList uniqueQuery = new ArrayList();
		String query = "";
		try {
			File file = new File(database);
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line != null && line.indexOf(";") > -1){
					query = query+" "+line.trim();
					uniqueQuery.add(query);
					query = "";
					continue;
				}
				if(! line.equals(""))
					query = query+line.trim();
			}//end of while
			if(br != null)
				br.close();
			return uniqueQuery;
		} catch (Exception evt) {
			evt.printStackTrace();
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	public Vector readQuery(String tabName, String database){
		String line = "";
		Vector uniqueQueryTemp = new Vector();
		Vector uniqueQuery = new Vector();
		String query = "";
		try {
			File file = new File(database);
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			while ((line = br.readLine()) != null) {
				if(line != null && line.indexOf(";") > -1){
					query = query+" "+line.trim();
					uniqueQueryTemp.add(query);
					query = "";
					continue;
				}
				if(! line.equals(""))
					query = query+line.trim();
			}//end of while
			if(br != null)
				br.close();
			if(uniqueQueryTemp == null || uniqueQueryTemp.size() == 0)
				return new Vector();
			for(int i = 0; i<uniqueQueryTemp.size(); i++){
				String str = (String)uniqueQueryTemp.get(i);
				StringTokenizer st = new StringTokenizer(str);
				if(st.countTokens() >= 3){
					st.nextToken();
					st.nextToken();
					String tableName = st.nextToken();
					if(tableName.indexOf("(") > -1)
						tableName = tableName.substring(0,tableName.indexOf("("));
					if(namesTable(tableName, tabName))
						uniqueQuery.add(str); 
				}
			}
			return uniqueQuery;
		} catch (Exception evt) {
			evt.printStackTrace();
		}
		return null;
	}
	
	
	 /**
	  * Returns the file's non-empty lines in order; on any read failure the error is printed and
	  * an empty list comes back, so a missing script is handled like an empty one.
	  */
	 public ArrayList readFile(String fileName) {
			ArrayList<String> list = new ArrayList<String>();
			try {
				InputStreamReader isr = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
				BufferedReader reader = new BufferedReader (isr);
				String lineTemp = reader.readLine();
				while (lineTemp != null) {
					if ( !lineTemp.equals("") && lineTemp.length() > 0 ) {
						list.add(lineTemp);
					}
					lineTemp = reader.readLine();
				}
				if( reader != null ) reader.close();
				if( isr != null ) isr.close();
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new ArrayList<String>();
		}
	 /**
	  * Overwrites fileName in UTF-8, writing one element per line with the platform line
	  * separator; every element must be a String.
	  */
	 public boolean store(String fileName, ArrayList lines) {
			try{
			
				// an empty list (every query removed) is written as an empty file
				if(lines == null)
					return false;
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
				BufferedWriter writer = new BufferedWriter(out);
				for(int i= 0; i<lines.size(); i++){
					String strToWrite = (String) lines.get(i);
					writer.write(strToWrite, 0, strToWrite.length());
					writer.newLine();
				}
				if(writer != null)
					writer.close();
				return true;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
	/** true when text names the table as a whole word, any case: HttpTest is not named by HttpTestDetail. */
	private static boolean namesTable(String text, String tabName){
		// Letters, digits, underscore, $ and # count as part of a name, and Pattern.quote makes
		// any regex symbols in tabName literal; for example, $HttpTest and HttpTest#2 do not match
		// HttpTest.
		return java.util.regex.Pattern.compile("(?<![\\w$#])" + java.util.regex.Pattern.quote(tabName) + "(?![\\w$#])",
				java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text).find();
	}
	/**
	 * The constructor does all the work, and main only reports the static result.
	 */
	public static void main(String[] args) {
		new UpdateDataBaseFiles(args);
		if(b_flag)
			System.out.println("Database Files Updated Successfully");
		else
			System.out.println("Database Files Updated Failed");
	}

	

}
