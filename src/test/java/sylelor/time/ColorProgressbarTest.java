/*
 * Checks that the colour follows the value's step: 0 to 600 in three steps, so 199 gives step 0
 * (597/600) and 200 gives step 1.
 */
package sylelor.time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorProgressbarTest {

	@Test
	void colourFollowsTheStepOfTheValue() {
		ColorProgressbar bar = new ColorProgressbar(0, 600);
		bar.setType(3);
		bar.setTypeColor(1);
		bar.setValue(199);
		assertEquals(Color.GREEN, bar.getForeground());
		bar.setValue(200);
		assertEquals(Color.YELLOW, bar.getForeground());
		bar.setValue(400);
		assertEquals(Color.RED, bar.getForeground());
		// 700 is clamped to the maximum 600, and step 3 is capped at the last colour.
		bar.setValue(700);
		assertEquals(Color.RED, bar.getForeground());
	}
}
