/*
 * Starts Jetty inside the test JVM on first use and reuses it afterwards. start() picks a free
 * port, copies the manager directory into a temporary install with its .ini URLs rewritten to that
 * port, and points eg.install.dir at the copy. It then deploys the /final webapp from that copy,
 * together with the compiled classes. get and getBytes both go through start(), so whichever test
 * sends the first request launches the server, while sql writes to the database through DAOBase.
 */
package com.eg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Runs the web application once per test JVM, as jetty:run does (context /final, web.xml, JSPs,
 * annotated servlets), on a free port and a temporary copy of the install whose config URLs
 * point at that port.
 */
public class TestWebApp {
	private static String baseUrl = null;

	public static synchronized String start() throws Exception {
		// Together with the synchronized modifier, this check ensures that concurrent first
		// callers launch a single server.
		if (baseUrl != null) {
			return baseUrl;
		}
		int port;
		// Binding port 0 lets the operating system pick a free port. The socket is closed again so
		// that Jetty can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path install = Files.createTempDirectory("eg-install");
		copy(new File("manager").toPath(), install.resolve("manager"), port);
		// Set before the server starts so the webapp reads its configuration from the copy.
		System.setProperty("eg.install.dir", install.toString());

		Server server = new Server(port);
		WebAppContext context = new WebAppContext();
		context.setContextPath("/final");
		context.setResourceBase(install.resolve("manager/tomcat/webapps/final").toString());
		// Classes are taken from the test classpath before the webapp's own.
		context.setParentLoaderPriority(true);
		context.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
				new WebXmlConfiguration(), new MetaInfConfiguration(), new FragmentConfiguration(),
				new JettyWebXmlConfiguration() });
		// Restricts the container jars that get scanned to the apache-jsp jars.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		// Lets annotation scanning find the servlets compiled into target/classes.
		context.getMetaData().setWebInfClassesDirs(
				Collections.singletonList(Resource.newResource(new File("target/classes"))));
		server.setHandler(context);
		server.start();
		baseUrl = "http://localhost:" + port;
		return baseUrl;
	}

	private static void copy(Path from, Path to, int port) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk visits each directory before its contents, so createDirectories always
			// runs before any file is written into it.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else if (p.toString().endsWith(".ini")) {
					String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
					Files.write(target, text.replace("http://localhost:8080", "http://localhost:" + port)
							.getBytes(StandardCharsets.UTF_8));
				} else if (!p.getFileName().toString().equals("logs")) {
					Files.copy(p, target);
				}
			}
		}
	}

	/** Runs one insert, update or delete on the manager database. */
	public static void sql(String sql) throws Exception {
		com.zenrero.DAOBase db = new com.zenrero.DAOBase();
		try {
			db.executeUpdate(sql);
		} finally {
			// Releases the connection even when the update throws.
			db.releaseConnection();
		}
	}

	/** The body of a GET of the path (starting with /final) as UTF-8 text. */
	public static String get(String pathAndQuery) throws Exception {
		return new String(getBytes(pathAndQuery), StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String pathAndQuery) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(start() + pathAndQuery).openConnection();
		// For status 400 and above the body is in the error stream; getInputStream would throw
		// instead of returning it.
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The error stream can be null when the response has no body, and the result is then an
		// empty array.
		if (in != null) {
			in.transferTo(out);
			in.close();
		}
		return out.toByteArray();
	}
}
