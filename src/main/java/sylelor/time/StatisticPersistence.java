/*
 * Appends text records to one file, fixed at construction and resolved against the working
 * directory.
 */
package sylelor.time;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Appends records to the statistic file in the working directory.
 */
public class StatisticPersistence {

	private final Path file;

	public StatisticPersistence() {
		this("statistic.txt");
	}

	protected StatisticPersistence(String pFileName) {
		this.file = Path.of(pFileName);
	}

	public void write(String pRecord) throws IOException {
		// CREATE plus APPEND: the first write creates the file, and later writes add to its end.
		Files.writeString(this.file, pRecord, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}
}
