package zenrero;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.util.Arrays;

/**
 * The manager's tests. Which measures offer detailed diagnosis is read from eg_ui.ini
 * [DD_ENABLED_MEASURES]: the internal test name as key, its internal measure names separated by
 * commas as value.
 */
public class TestBean {

	/** Whether detailed diagnosis is collected for this measure of this test. */
	public boolean isDdEnabled(String test, String measure) {
		if (test == null || measure == null) {
			return false;
		}
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
		String[] measures = StringUtils.getTokens(ini.getValue("DD_ENABLED_MEASURES", test), ", ");
		return Arrays.asList(measures).contains(measure);
	}
}
