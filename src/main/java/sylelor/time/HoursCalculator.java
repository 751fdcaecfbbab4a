package sylelor.time;

/**
 * Working time rules, in minutes: worked time is the office time less the legal breaks, 30 minutes
 * after 6 hours and 15 more after 9:30 hours, each counted only as far as it has run.
 */
public class HoursCalculator {

	private static final int MINUTES_PER_DAY = 24 * 60;

	public int getWork0605h() {
		return 365;
	}

	public int getWork0736h() {
		return 456;
	}

	public int getWork10h() {
		return 600;
	}

	public int getWork11h() {
		return 660;
	}

	public int getWork12h() {
		return 720;
	}

	public String getOfficeTime(Time pArrive, Time pLeave) {
		return format(getOfficeMMM(pArrive, pLeave));
	}

	public String getWorkedTime(Time pArrive, Time pLeave) {
		return format(getWorkedMMM(pArrive, pLeave));
	}

	public int getWorkedMMM(Time pArrive, Time pLeave) {
		int office = getOfficeMMM(pArrive, pLeave);
		// Each break counts only as far as it has run: office 375 gives 375 - 15 = 360, office 586
		// gives 586 - 30 - 15 = 541.
		return office - Math.min(Math.max(office - 360, 0), 30)
				- Math.min(Math.max(office - 570, 0), 15);
	}

	public String getOvertime(Time pArrive, Time pLeave) {
		return format(getOvertimeMMM(pArrive, pLeave));
	}

	public String getOvertimeMMMAsString(Time pArrive, Time pLeave) {
		return String.valueOf(getOvertimeMMM(pArrive, pLeave));
	}

	public int getLeftMMM(Time pArrive, Time pLeave) {
		// Measured against 10 worked hours; it turns negative once these are passed.
		return getWork10h() - getWorkedMMM(pArrive, pLeave);
	}

	public boolean isUeber10h(Time pArrive, Time pLeave) {
		return getWorkedMMM(pArrive, pLeave) > getWork10h();
	}

	public String getLeftTimeAbsolut(Time pArrive, Time pLeave) {
		return format(Math.abs(getLeftMMM(pArrive, pLeave)));
	}

	/**
	 * The clock time at which 10 hours are worked: both breaks, 30 and 15 minutes, come on top.
	 */
	public String get10hTimeDisplay(Time pArrive) {
		// 600 + 45 = 645 minutes past arrival, wrapped at midnight: 07:00 gives 17:45, 14:00 gives
		// 00:45.
		return new Time((pArrive.getMinutes() + getWork10h() + 30 + 15) % MINUTES_PER_DAY).toString();
	}

	private int getOfficeMMM(Time pArrive, Time pLeave) {
		// A leave time before the arrival gives a negative span, which format shows with a minus
		// sign.
		return pLeave.getMinutes() - pArrive.getMinutes();
	}

	private int getOvertimeMMM(Time pArrive, Time pLeave) {
		// Signed against the 365-minute target: 300 worked gives -65, shown as -01:05.
		return getWorkedMMM(pArrive, pLeave) - getWork0605h();
	}

	private String format(int pMinutes) {
		// Time would print a negative value with signed parts, so the sign is put in front of the
		// absolute value.
		return (pMinutes < 0 ? "-" : "") + new Time(Math.abs(pMinutes));
	}
}
