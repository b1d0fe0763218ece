package push;

import com.eg.EgDateInfo;
import com.zenrero.monitor.mobile.service.PushNotificationHandler;

import java.util.Vector;

/**
 * Example of the manager's alarm engine's part in push sending: builds one alarm event of the
 * seven fields the tokenizer reads and pushes it to the devices registered for the user named
 * as the first argument.
 */
public class SendAlarmExample {
	public static void main(String[] args) {
		Vector event = new Vector();
		// internal component type$displayed component type
		event.add("Oracle_server$Oracle Database");
		// component
		event.add("dbhost:1521");
		// one entry per problem: x|test$internal test|measure$internal measure|problem|info|measurement host
		event.add("1|Tablespaces$OraTablespaceTest|Free space$Free_space|Tablespace almost full|USERS|dbhost");
		// layer, start time, priority, detailed diagnosis
		event.add("Oracle Tablespaces");
		event.add(new EgDateInfo().egetDateUS());
		event.add("High");
		event.add("yes");
		new PushNotificationHandler().sendPushNotification(event, args[0]);
	}
}
