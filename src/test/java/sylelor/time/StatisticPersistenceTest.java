package sylelor.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatisticPersistenceTest {

	@Test
	void secondWriteKeepsTheFirst(@TempDir Path pDir) throws Exception {
		Path file = pDir.resolve("statistic.txt");
		StatisticPersistence writer = new StatisticPersistence(file.toString());
		writer.write("first\r\n");
		writer.write("second\r\n");
		assertEquals("first\r\nsecond\r\n", Files.readString(file));
	}

	@Test
	void writeFailsWhenTheFileCannotBeWritten(@TempDir Path pDir) {
		// The parent directory does not exist, and CREATE makes only the file itself, so the write
		// throws an IOException.
		StatisticPersistence writer = new StatisticPersistence(pDir.resolve("missing/statistic.txt").toString());
		assertThrows(IOException.class, () -> writer.write("record\r\n"));
	}
}
