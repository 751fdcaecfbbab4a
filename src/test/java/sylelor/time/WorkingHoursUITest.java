/*
 * Drives the real window in three ways: starting through main and checking its labels and log
 * records; closing it through the dialog's "beenden" button and reading the statistic line; and
 * starting a separate JVM on a display without a tray. The first two tests read files in the
 * shared working directory, which may hold earlier records, so they count lines before acting and
 * compare afterwards.
 */
package sylelor.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs a display with a system tray, as .ci/run starts them.
 */
class WorkingHoursUITest {

	/**
	 * A relative path, so it is the same file that HoursLogger writes in the working directory.
	 */
	private static final Path LOG = Path.of("hours.log");

	@Test
	void startShowsArrivalAndTenHourTimeAndLogsEachRefresh() throws Exception {
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		long before = countRecords(today);
		LocalTime start = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);

		WorkingHoursUI.main(new String[0]);

		// Frames disposed earlier stay in getFrames, so only a displayable one is taken.
		WorkingHoursUI ui = (WorkingHoursUI) Arrays.stream(Frame.getFrames())
				.filter(WorkingHoursUI.class::isInstance).filter(Frame::isDisplayable).findFirst().get();
		assertTrue(ui.isVisible());
		assertEquals(Frame.NORMAL, ui.getState());
		List<JLabel> labels = new ArrayList<>();
		collect(ui.getContentPane(), JLabel.class, labels);
		List<String> texts = labels.stream().map(JLabel::getText).toList();
		// Each value label follows its caption label in component order.
		LocalTime arrive = LocalTime.parse(texts.get(texts.indexOf("Kommen: ") + 1));
		assertTrue(!arrive.isBefore(start) && !arrive.isAfter(LocalTime.now()));
		// 645 = 600 + 30 + 15, the same sum that get10hTimeDisplay uses; LocalTime.toString gives
		// HH:mm for whole minutes.
		assertEquals(arrive.plusMinutes(645).toString(),
				texts.get(texts.indexOf("10-Stunden: ") + 1));
		// Starting writes exactly one record for today.
		assertEquals(before + 1, countRecords(today));

		// the refresh once a minute appends the next record
		long deadline = System.currentTimeMillis() + 75 * 1000;
		// The loop waits up to 75 seconds, enough for one refresh a minute plus some slack.
		while (countRecords(today) < before + 2 && System.currentTimeMillis() < deadline) {
			Thread.sleep(500);
		}
		assertEquals(before + 2, countRecords(today));
		ui.dispose();
	}

	@Test
	@Timeout(90)
	@SuppressWarnings("removal")
	void beendenRecordsTheLeaveTimeOfThatMoment() throws Exception {
		WorkingHoursUI ui = new WorkingHoursUI();
		LocalTime start = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
		// no refresh runs until the exit, which comes in a later minute
		while (!LocalTime.now().truncatedTo(ChronoUnit.MINUTES).isAfter(start)) {
			Thread.sleep(200);
		}
		Path stats = Path.of("statistic.txt");
		int before = Files.exists(stats) ? Files.readAllLines(stats).size() : 0;
		// The manager blocks System.exit so the test JVM survives; the empty checkPermission
		// allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission pPermission) {
			}

			public void checkExit(int pStatus) {
				throw new SecurityException("System.exit(" + pStatus + ") kept from the test run");
			}
		});
		try {
			// The closing event goes onto the event thread, because the dialog it opens may block
			// there.
			SwingUtilities.invokeLater(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
			List<AbstractButton> buttons = new ArrayList<>();
			// The loop polls until a showing dialog has buttons to collect.
			while (buttons.isEmpty()) {
				Thread.sleep(200);
				Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
						.forEach(w -> collect((JDialog) w, AbstractButton.class, buttons));
			}
			// The minute is read just before the click; the record must carry this minute as its
			// leave time.
			String exit = LocalTime.now().truncatedTo(ChronoUnit.MINUTES).toString();
			SwingUtilities.invokeAndWait(buttons.stream().filter(b -> "beenden".equals(b.getText()))
					.findFirst().get()::doClick);
			while (!Files.exists(stats) || Files.readAllLines(stats).size() == before) {
				Thread.sleep(200);
			}
			// The new record is at index before, and its third tab-separated field is the leave
			// time.
			assertEquals(exit, Files.readAllLines(stats).get(before).split("\t")[2]);
		} finally {
			// The manager is removed even on failure, so later tests can exit normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	void startWithoutATrayStillRefreshes(@TempDir Path pDir) throws Exception {
		String display = System.getenv("NO_TRAY_DISPLAY");
		assumeTrue(display != null, "NO_TRAY_DISPLAY names a display without a tray, as .ci/run starts it");
		// A fresh JVM on the same class location, with the temporary directory as working
		// directory, so its hours.log appears there.
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", Path.of(WorkingHoursUI.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
				WorkingHoursUI.class.getName()).directory(pDir.toFile()).inheritIO();
		builder.environment().put("DISPLAY", display);
		Process app = builder.start();
		try {
			long deadline = System.currentTimeMillis() + 20 * 1000;
			while (!Files.exists(pDir.resolve("hours.log")) && System.currentTimeMillis() < deadline) {
				Thread.sleep(200);
			}
			assertTrue(Files.exists(pDir.resolve("hours.log")));
			// A live process shows that the missing tray did not end the program.
			assertTrue(app.isAlive());
		} finally {
			app.destroy();
		}
	}

	/**
	 * Only lines starting with the date and a tab count, so records of other days are left out.
	 */
	private static long countRecords(String pDate) throws Exception {
		return Files.exists(LOG) ? Files.readAllLines(LOG).stream()
				.filter(line -> line.startsWith(pDate + "\t")).count() : 0;
	}

	/**
	 * Matches are added without searching inside them; other containers are searched recursively.
	 */
	private static <T> void collect(Container pContainer, Class<T> pType, List<T> pFound) {
		for (Component c : pContainer.getComponents()) {
			if (pType.isInstance(c)) {
				pFound.add(pType.cast(c));
			} else if (c instanceof Container) {
				collect((Container) c, pType, pFound);
			}
		}
	}
}
