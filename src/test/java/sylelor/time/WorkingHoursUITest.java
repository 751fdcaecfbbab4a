package sylelor.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Needs a display with a system tray, as .ci/run starts them.
 */
class WorkingHoursUITest {

	private static final Path LOG = Path.of("hours.log");

	@Test
	void startShowsArrivalAndTenHourTimeAndLogsEachRefresh() throws Exception {
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		long before = countRecords(today);
		LocalTime start = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);

		WorkingHoursUI.main(new String[0]);

		WorkingHoursUI ui = (WorkingHoursUI) Arrays.stream(Frame.getFrames())
				.filter(WorkingHoursUI.class::isInstance).findFirst().get();
		assertTrue(ui.isVisible());
		assertEquals(Frame.NORMAL, ui.getState());
		List<String> texts = new ArrayList<>();
		collectLabels(ui.getContentPane(), texts);
		LocalTime arrive = LocalTime.parse(texts.get(texts.indexOf("Kommen: ") + 1));
		assertTrue(!arrive.isBefore(start) && !arrive.isAfter(LocalTime.now()));
		assertEquals(arrive.plusMinutes(645).toString(),
				texts.get(texts.indexOf("10-Stunden: ") + 1));
		assertEquals(before + 1, countRecords(today));

		// the refresh once a minute appends the next record
		long deadline = System.currentTimeMillis() + 75 * 1000;
		while (countRecords(today) < before + 2 && System.currentTimeMillis() < deadline) {
			Thread.sleep(500);
		}
		assertEquals(before + 2, countRecords(today));
		ui.dispose();
	}

	private static long countRecords(String pDate) throws Exception {
		return Files.exists(LOG) ? Files.readAllLines(LOG).stream()
				.filter(line -> line.startsWith(pDate + "\t")).count() : 0;
	}

	private static void collectLabels(Container pContainer, List<String> pTexts) {
		for (Component c : pContainer.getComponents()) {
			if (c instanceof JLabel) {
				pTexts.add(((JLabel) c).getText());
			} else if (c instanceof Container) {
				collectLabels((Container) c, pTexts);
			}
		}
	}
}
