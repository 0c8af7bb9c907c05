package kd.bos.logging;

/** Stand-in of the host platform: a log writing to stderr. */
public class Log {
	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void info(String message) {
		System.err.println("INFO " + name + " - " + message);
	}

	public void error(String message, Throwable e) {
		System.err.println("ERROR " + name + " - " + message + ": " + e);
	}

	public void error(Throwable e) {
		error("", e);
	}
}
