package sylelor.time;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * The working day: the program is started on arriving, so the start is the arrival, and the leave
 * time is the current time.
 */
public class WorkingHours {

	private LocalDateTime arrived;

	public void init() {
		// Must run before getArrived or getArrivedDate, which need the arrival set.
		this.arrived = LocalDateTime.now();
	}

	public Time getArrived() {
		return toTime(this.arrived.toLocalTime());
	}

	public String getArrivedDate() {
		return this.arrived.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
	}

	public Time getLeft() {
		// Read afresh on each call.
		return toTime(LocalTime.now());
	}

	private static Time toTime(LocalTime pTime) {
		// Seconds are dropped, giving minutes since midnight in 0..1439.
		return new Time(pTime.getHour() * 60 + pTime.getMinute());
	}
}
