package zenrero.reporter;

import com.zenrero.User;
import com.zenrero.UserRegistry;

/**
 * A user loaded by name for reports and mobile requests, which come without a session.
 */
public class ErUserData {
	/** The loaded user, or null when there is none of that name. */
	public User usr = null;

	public ErUserData(String userName, boolean refresh) {
		usr = getUser(userName);
	}

	public User getUser(String userName) {
		return UserRegistry.getInstance().getUserByName(userName);
	}
}
