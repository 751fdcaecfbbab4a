/*
 * Shows a small Swing window and a system tray icon that track one working day: an arrival time
 * fixed at start, a leave time read again each minute, and the figures HoursCalculator derives
 * from the two. The constructor reads the times, sets up the tray icon, builds five inner panels
 * and runs a first update. main then shows the frame and starts a one-minute Swing Timer that
 * calls updateView. Each update refreshes the panels and resets the tray tooltip and image. It
 * then runs the threshold checks, which recolor the tray and raise each warning dialog once per
 * run, and writes a log record. Leaving through the close dialog writes a final statistics record
 * before the JVM stops.
 */
package sylelor.time;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * All state lives in this frame, and the inner panels read it directly through
 * WorkingHoursUI.this.
 */
public class WorkingHoursUI extends JFrame {

	private static final long serialVersionUID = 6074532307811647131L;

	/**
	 * ttool supplies the arrival time, the current leave time and the arrival date; calc turns
	 * each arrive/leave pair into the figures shown and logged.
	 */
	private WorkingHours ttool = new WorkingHours();
	private HoursCalculator calc = new HoursCalculator();

	/**
	 * Applied only to the caption labels of the panels; the value labels keep the default font.
	 */
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private TrayIcon trayIcon = null;
	private StatisticPersistence statWriter = new StatisticPersistence();
	private HoursLogger hoursLogger = new HoursLogger();

	/**
	 * Loaded by file name through the default Toolkit, which loads images lazily.
	 */
	private Image img_green = Toolkit.getDefaultToolkit().getImage("green.gif");
	private Image img_yellow = Toolkit.getDefaultToolkit().getImage(
			"yellow.gif");
	private Image img_red = Toolkit.getDefaultToolkit().getImage("red.gif");

	private String title = "Arbeitszeit";

	private _PnlUsed pnlUsed;
	private _PnlLeft pnlLeft;
	private _PnlLeave pnlLeave;
	private _PnlArrived pnlArrived;
	private _PnlProgress pnlProgress;

	/**
	 * Each flag limits its warning dialog to one showing per run, while the tray image is still
	 * recolored on every update in which the threshold holds.
	 */
	private boolean shownSollZeit = false;
	private boolean shown10h = false;
	private boolean shown11h = false;
	private boolean shown12h = false;

	/**
	 * Minutes left before the 10-hour limit at which check10h turns red: a getLeftMMM of 15
	 * triggers it, 16 does not.
	 */
	private static final int WARN_LIMIT = 15;

	/**
	 * arrive is set once in the constructor and never changes; leave is read again from ttool in
	 * each updateView and in onExit.
	 */
	private Time arrive;
	private Time leave;

	// ========================================
	// constructor
	// ========================================

	WorkingHoursUI() {
		this.ttool.init();
		this.arrive = this.ttool.getArrived();
		this.leave = this.ttool.getLeft();

		// The tray icon is created before the panels and before updateView, because setTrayInfo
		// and the check methods set the tray icon. If the tray is not supported or the icon
		// cannot be added, trayIcon stays null and these calls are skipped.
		callSystemTray();
		initFrame();
		updateView();
		// The window starts hidden, so the tray icon is the only way to open it. The
		// showFrame in main then shows it anyway.
		onIconify();
	}

	// ========================================
	// init
	// ========================================

	private void initFrame() {
		this.setLayout(new FlowLayout());
		// setSize overrides the packed size, and it must come before toCenterLocation, which reads
		// the frame's bounds.
		this.pack();
		this.setSize(350, 190);
		// With a 1920x1080 screen the 350x190 frame lands at x = (1920-350)/2 = 785, y =
		// (1080-190)/2 = 445.
		this.toCenterLocation(this);
		this.setTitle(this.title);
		// Without a tray icon nothing could bring a hidden window back, so closing leaves it open.
		this.setDefaultCloseOperation(this.trayIcon != null ? JFrame.HIDE_ON_CLOSE
				: JFrame.DO_NOTHING_ON_CLOSE);
		this.pnlArrived = new _PnlArrived();
		this.pnlLeave = new _PnlLeave();
		this.pnlUsed = new _PnlUsed();
		this.pnlLeft = new _PnlLeft();
		this.pnlProgress = new _PnlProgress();

		this.getContentPane().add(this.pnlArrived);
		this.getContentPane().add(this.pnlLeave);
		this.getContentPane().add(this.pnlUsed);
		this.getContentPane().add(this.pnlLeft);
		this.getContentPane().add(this.pnlProgress);

		// Swing runs these listeners before it applies the default close operation, so the dialog
		// in onExit decides first and the frame is only hidden when the JVM was not ended.
		this.addWindowListener(new WindowAdapter() {
			// von WindowAdapter ableiten
			public void windowClosing(WindowEvent pEvent) { // wenn das Fenster
															// geclossed wird
				onExit();
			}

			public void windowIconified(WindowEvent pEvent) {
				onIconify();
			}
		});
	}

	// ========================================
	// events
	// ========================================
	private void onExit() {
		// Stats are written only when the user picks "beenden", with the leave time of that moment.
		// Picking "minimieren" or closing the dialog leaves the window to the default close
		// operation set in initFrame.
		if (checkExit()) {
			this.leave = this.ttool.getLeft();
			this.writeStats();
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}

	private boolean checkExit() {
		// Index 0 is minimieren and 1 is beenden; dismissing the dialog returns -1, which like 0
		// does not exit.
		Object[] options = { "minimieren", "beenden" };

		int rc = JOptionPane.showOptionDialog(this,
				"Anwendung wirklich beenden?", "Ende...",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);

		if (rc == 1) { // beenden
			return true;
		}
		return false;
	}

	private void onIconify() {
		// Hiding the frame takes it off the task bar; clicking the tray icon calls showFrame to
		// bring it back. Without a tray icon the frame stays on the task bar.
		if (this.trayIcon != null) {
			setVisible(false);
		}
		setState(Frame.ICONIFIED);
	}

	private void showFrame() {
		// The state goes back to normal before the frame is shown, so it is mapped as a normal
		// window and painted.
		setState(Frame.NORMAL);
		setVisible(true);
	}

	private void callSystemTray() {
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();

			// The first tooltip matches the one setTrayInfo builds, so arrive and leave must
			// already be set, which the constructor does before calling this method.
			this.trayIcon = new TrayIcon(this.img_green, this.title + "\n"
					+ "Noch " + calc.getLeftMMM(arrive, leave)
					+ " Minuten bis zur 10-Stunden-Grenze...");

			// Only clicks are handled, and a click with any button restores the window.
			MouseListener mouseListener = new MouseListener() {

				public void mouseClicked(MouseEvent e) {
					showFrame();
				}

				public void mouseEntered(MouseEvent e) {

				}

				public void mouseExited(MouseEvent e) {

				}

				public void mousePressed(MouseEvent e) {
				}

				public void mouseReleased(MouseEvent e) {
				}
			};

			// Scales the gif to whatever size the platform tray slot has.
			this.trayIcon.setImageAutoSize(true);
			this.trayIcon.addMouseListener(mouseListener);

			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				System.err.println("TrayIcon could not be added.");
				// With the icon null, every later tray call is skipped and initFrame picks
				// DO_NOTHING_ON_CLOSE.
				this.trayIcon = null;
			}

		} else {
			System.out.println("System Tray is not supported");

		}
	}

	// ========================================
	// actions
	// ========================================
	public void updateView() {
		// Read first so that the panels, the tray text, the checks and the log all use the same
		// leave time.
		this.leave = this.ttool.getLeft();

		this.pnlProgress.updateView();
		this.pnlArrived.updateView();
		this.pnlLeave.updateView();
		this.pnlLeft.updateView();
		this.pnlUsed.updateView();

		// setTrayInfo resets the image to green, and the checks then overwrite it in rising order:
		// yellow past the 6:05 target, red near or past 10 hours or past 11 or 12, so red wins
		// over yellow.
		setTrayInfo();
		check605h();
		check10h();
		check11h();
		check12h();
		// A record is written on every update, so the log gains one line per minute while the
		// program runs.
		writeLog();
	}

	private void setTrayInfo() {
		if (this.trayIcon == null) {
			return;
		}
		trayIcon.setToolTip(this.title + "\n" + "Noch "
				+ calc.getLeftMMM(this.arrive, this.leave)
				+ " Minuten bis zur 10-Stunden-Grenze...");
		trayIcon.setImage(this.img_green);

	}

	private void setTrayImage(Image pImage) {
		// Without a tray icon there is no image to set.
		if (this.trayIcon != null) {
			this.trayIcon.setImage(pImage);
		}
	}

	private void writeStats() {

		// Tab-separated columns: arrival date, arrive, leave, office time, worked time, overtime,
		// overtime in minutes, ended by CRLF.
		String statRecord = this.ttool.getArrivedDate()
				+ "\t" + this.arrive + "\t" + this.leave + "\t"
				+ this.calc.getOfficeTime(this.arrive, this.leave) + "\t"
				+ this.calc.getWorkedTime(this.arrive, this.leave)
				+ "\t"
				+ this.calc.getOvertime(this.arrive, this.leave) + "\t"
				+ this.calc.getOvertimeMMMAsString(this.arrive, this.leave)
				+ "\r\n";
		try {
			this.statWriter.write(statRecord);

		} catch (IOException e) {
			// The failure is only shown in a dialog and not rethrown, so onExit still goes on to
			// end the JVM.
			String text = e.toString();
			JOptionPane.showMessageDialog(this,
					"Probleme beim Schreiben der Statistic-Daten \n" + text,
					"!!! - A C H T U N G - !!!", JOptionPane.ERROR_MESSAGE);
		}

	}

	private void writeLog() {

		// Same columns as the statistics record, but written to the log on every update rather
		// than once at exit.
		String record = this.ttool.getArrivedDate()
				+ "\t" + this.arrive + "\t" + this.leave + "\t"
				+ this.calc.getOfficeTime(this.arrive, this.leave) + "\t"
				+ this.calc.getWorkedTime(this.arrive, this.leave)
				+ "\t"
				+ this.calc.getOvertime(this.arrive, this.leave) + "\t"
				+ this.calc.getOvertimeMMMAsString(this.arrive, this.leave)
				+ "\r\n";
		try {
			this.hoursLogger.write(record);

		} catch (IOException e) {
			String text = e.toString();
			JOptionPane.showMessageDialog(this,
					"Probleme beim schreiben der Log-Daten \n" + text,
					"!!! - A C H T U N G - !!!", JOptionPane.ERROR_MESSAGE);
		}

	}

	private void check10h() {
		if (this.calc.getLeftMMM(this.arrive, this.leave) <= WorkingHoursUI.WARN_LIMIT) {
			setTrayImage(this.img_red);
			if (!this.shown10h) {
				// The dialog is modal and owned by this frame, so the frame is brought up first;
				// the flag is set only after the user dismisses the dialog.
				this.showFrame();
				JOptionPane.showMessageDialog(this, "Nur noch "
						+ this.calc.getLeftMMM(this.arrive, this.leave)
						+ " Minuten bis zur 10-Stunden-Grenze...",
						"!!! - A C H T U N G - !!!",
						JOptionPane.ERROR_MESSAGE);
				this.shown10h = true;
			}
		}
	}

	private void check11h() {
		// Strictly greater: worked minutes equal to the 11-hour value do not yet trigger the
		// warning.
		if (this.calc.getWorkedMMM(this.arrive, this.leave) > this.calc
				.getWork11h()) {
			setTrayImage(this.img_red);
			if (!this.shown11h) {
				this.showFrame();
				JOptionPane.showMessageDialog(this, " 11-Stunden gearbeitet...",
						"!!! - A C H T U N G - !!!", JOptionPane.ERROR_MESSAGE);
				this.shown11h = true;
			}
		}
	}

	private void check12h() {
		if (this.calc.getWorkedMMM(this.arrive, this.leave) > this.calc
				.getWork12h()) {
			setTrayImage(this.img_red);
			if (!this.shown12h) {
				this.showFrame();
				JOptionPane.showMessageDialog(this, " 12-Stunden gearbeitet...",
						"!!! - A C H T U N G - !!!", JOptionPane.ERROR_MESSAGE);
				this.shown12h = true;
			}
		}
	}

	private void check736h() {
		if (this.calc.getWorkedMMM(this.arrive, this.leave) > this.calc
				.getWork0736h()) {
			setTrayImage(this.img_yellow);
		}
	}

	private void check605h() {
		if (this.calc.getWorkedMMM(this.arrive, this.leave) > this.calc
				.getWork0605h()) {
			// Yellow marks that the target is reached; later checks in updateView may still turn
			// it red.
			setTrayImage(this.img_yellow);
			if (!this.shownSollZeit) {
				this.showFrame();
				JOptionPane
						.showMessageDialog(
								this,
								"Soll-Arbeitszeit von 06:05 Stunden erreicht.\nNoch "
										+ this.calc.getLeftMMM(this.arrive,
												this.leave)
										+ " Minuten bis zur 10-Stunden-Grenze...",
								"Info", JOptionPane.INFORMATION_MESSAGE);
				this.shownSollZeit = true;
			}
		}
	}

	/**
	 * Uses the full screen size, including any task bar area, and the component's current bounds.
	 */
	private void toCenterLocation(Component pFrame) {
		Toolkit mToolkit = Toolkit.getDefaultToolkit();
		int mWidth = mToolkit.getScreenSize().width;
		int mHeight = mToolkit.getScreenSize().height;
		int mX = (mWidth - pFrame.getBounds().width) / 2;
		int mY = (mHeight - pFrame.getBounds().height) / 2;
		pFrame.setLocation(mX, mY);
	}

	public static void main(String[] args) {
		WorkingHoursUI mApp = new WorkingHoursUI();
		// Runs after the constructor has hidden and iconified the frame, so the window is visible
		// at start.
		mApp.showFrame();
		// refresh once a minute: leave time, panels, tray, warnings and the log follow the clock
		new Timer(60 * 1000, e -> mApp.updateView()).start();
	}

	private class _PnlArrived extends JPanel {

		private static final long serialVersionUID = -7775712537715824182L;

		private JLabel shwtime;

		public _PnlArrived() {
			super();
			this.initPanel();
		}

		private void initPanel() {
			this.setLayout(new FlowLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 20));
			JLabel ltime = new JLabel("Kommen: ");
			ltime.setFont(WorkingHoursUI.this.font);
			this.add(ltime);
			this.shwtime = new JLabel();
			this.add(this.shwtime);
			this.updateView();
		}

		public void updateView() {
			// arrive never changes after construction, so this label keeps its first value.
			this.shwtime.setText(WorkingHoursUI.this.arrive.toString());
		}
	}

	private class _PnlLeave extends JPanel {

		private static final long serialVersionUID = 5654443672503346985L;

		private JLabel leavetime;

		public _PnlLeave() {
			super();
			this.initPanel();
		}

		private void initPanel() {
			this.setLayout(new FlowLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 20));
			JLabel ltime = new JLabel("10-Stunden: ");
			ltime.setFont(WorkingHoursUI.this.font);
			this.add(ltime);
			this.leavetime = new JLabel();
			this.add(this.leavetime);
			this.updateView();
		}

		public void updateView() {
			// Depends only on arrive, so the shown 10-hour time is the same on every update.
			this.leavetime.setText(WorkingHoursUI.this.calc
					.get10hTimeDisplay(WorkingHoursUI.this.arrive));
		}
	}

	private class _PnlLeft extends JPanel {

		private static final long serialVersionUID = 5610124973735463311L;

		private JLabel shwtime;
		private JLabel ltime;

		public _PnlLeft() {
			super();
			this.initPanel();
		}

		private void initPanel() {
			this.setLayout(new FlowLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 20));
			this.ltime = new JLabel("verbleibend: ");
			this.ltime.setFont(WorkingHoursUI.this.font);
			this.add(this.ltime);
			this.shwtime = new JLabel();
			this.add(this.shwtime);
			this.updateView();
		}

		public void updateView() {
			// Nothing resets the red color or the caption, so once past 10 hours the panel stays
			// red for the rest of the run.
			if (WorkingHoursUI.this.calc.isUeber10h(WorkingHoursUI.this.arrive,
					WorkingHoursUI.this.leave)) {
				this.ltime.setForeground(Color.RED);
				this.shwtime.setForeground(Color.RED);
				this.ltime.setText("\u00fcber 10 Stunden: ");
			}
			this.shwtime.setText(WorkingHoursUI.this.calc.getLeftTimeAbsolut(
					WorkingHoursUI.this.arrive, WorkingHoursUI.this.leave));
		}
	}

	private class _PnlUsed extends JPanel {

		private static final long serialVersionUID = 931305243822416457L;

		private JLabel shwtime;
		private JLabel ltime;

		public _PnlUsed() {
			super();
			this.initPanel();
		}

		private void initPanel() {
			this.setLayout(new FlowLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 20));
			this.ltime = new JLabel("anwesend: ");
			this.ltime.setFont(WorkingHoursUI.this.font);
			this.add(this.ltime);
			this.shwtime = new JLabel();
			this.add(this.shwtime);
			this.updateView();
		}

		public void updateView() {
			// Same red marking as _PnlLeft, but the caption text is kept.
			if (WorkingHoursUI.this.calc.isUeber10h(WorkingHoursUI.this.arrive,
					WorkingHoursUI.this.leave)) {
				this.ltime.setForeground(Color.RED);
				this.shwtime.setForeground(Color.RED);
			}
			this.shwtime.setText(WorkingHoursUI.this.calc.getOfficeTime(
					WorkingHoursUI.this.arrive, WorkingHoursUI.this.leave));
		}
	}

	private class _PnlProgress extends JPanel {

		private static final long serialVersionUID = -4450598988814441066L;

		private ColorProgressbar progbar;

		public _PnlProgress() {
			super();
			this.initPanel();
		}

		private void initPanel() {
			this.setLayout(new FlowLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 20));
			// The bar runs from 0 to the 10-hour value that calc gives, and updateView fills it
			// with worked minutes from the same calculator, so the bar is full at the 10-hour
			// limit.
			this.progbar = new ColorProgressbar(0,
					WorkingHoursUI.this.calc.getWork10h());
			this.progbar.setType(3);
			this.progbar.setTypeColor(1);
			this.add(this.progbar);
			this.updateView();
		}

		public void updateView() {
			this.progbar.setValue(WorkingHoursUI.this.calc.getWorkedMMM(
					WorkingHoursUI.this.arrive, WorkingHoursUI.this.leave));
		}
	}

}
