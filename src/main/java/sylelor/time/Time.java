package sylelor.time;

/**
 * A time of day, or a span of time, in hours and minutes.
 */
public class Time {

	private int minutes;

	public Time(int pMinutes) {
		this.minutes = pMinutes;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public String toString() {
		// Hours are not wrapped at 24, so 1500 minutes shows as 25:00.
		return String.format("%02d:%02d", this.minutes / 60, this.minutes % 60);
	}
}
