package sylelor.time;

/**
 * Appends a record on each refresh to the hours log in the working directory.
 */
public class HoursLogger extends StatisticPersistence {

	public HoursLogger() {
		// A relative name, so the log is written in the working directory of the process.
		super("hours.log");
	}
}
