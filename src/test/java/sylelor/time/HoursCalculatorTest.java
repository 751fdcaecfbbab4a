/*
 * Checks the break rules, signed overtime, the ten-hour limit and the ten-hour clock time, with
 * all leave times given as minutes after a 07:00 arrival.
 */
package sylelor.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HoursCalculatorTest {

	private final HoursCalculator calc = new HoursCalculator();
	private final Time arrive = new Time(7 * 60);

	private Time after(int pMinutes) {
		return new Time(this.arrive.getMinutes() + pMinutes);
	}

	@Test
	void breaksCountOnlyAsFarAsTheyHaveRun() {
		// Each break is counted only as far as it has run: at 375 minutes 15 of the 30 are taken
		// (360 worked), and at 391 the full 30 (361 worked).
		assertEquals(360, this.calc.getWorkedMMM(this.arrive, after(360)));
		assertEquals(360, this.calc.getWorkedMMM(this.arrive, after(375)));
		assertEquals(360, this.calc.getWorkedMMM(this.arrive, after(390)));
		assertEquals(361, this.calc.getWorkedMMM(this.arrive, after(391)));
		// At 585 minutes both breaks are full: 585 - 30 - 15 = 540.
		assertEquals(540, this.calc.getWorkedMMM(this.arrive, after(585)));
		assertEquals("09:46", this.calc.getOfficeTime(this.arrive, after(586)));
		// 586 - 45 = 541 minutes, shown as 09:01.
		assertEquals("09:01", this.calc.getWorkedTime(this.arrive, after(586)));
	}

	@Test
	void overtimeIsSignedAgainstTheTarget() {
		// 300 office minutes with no break, less the 365-minute target, give -65, shown as -01:05.
		assertEquals("-01:05", this.calc.getOvertime(this.arrive, after(300)));
		assertEquals("-65", this.calc.getOvertimeMMMAsString(this.arrive, after(300)));
		assertEquals("01:00", this.calc.getOvertime(this.arrive, after(455)));
		assertEquals("60", this.calc.getOvertimeMMMAsString(this.arrive, after(455)));
	}

	@Test
	void leftGoesNegativePastTheTenHourLimit() {
		// 645 - 45 = 600 worked, which is not over, because the check is strictly greater than
		// 600.
		assertEquals(0, this.calc.getLeftMMM(this.arrive, after(645)));
		assertFalse(this.calc.isUeber10h(this.arrive, after(645)));
		assertEquals(-20, this.calc.getLeftMMM(this.arrive, after(665)));
		assertTrue(this.calc.isUeber10h(this.arrive, after(665)));
		assertEquals("00:20", this.calc.getLeftTimeAbsolut(this.arrive, after(665)));
	}

	@Test
	void tenHourClockTimeAddsBothBreaks() {
		assertEquals("17:45", this.calc.get10hTimeDisplay(this.arrive));
		// 14:00 plus 645 minutes is 24:45, and modulo one day that wraps to 00:45.
		assertEquals("00:45", this.calc.get10hTimeDisplay(new Time(14 * 60)));
	}
}
