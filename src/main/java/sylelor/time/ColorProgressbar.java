package sylelor.time;

import java.awt.Color;

import javax.swing.JProgressBar;

/**
 * A progress bar whose colour follows its value: the range is split into equal steps (the type),
 * and each step is painted in its colour of the chosen colour set.
 */
public class ColorProgressbar extends JProgressBar {

	private static final long serialVersionUID = 1L;

	// colour set 1: green, yellow, red
	private static final Color[][] TYPE_COLORS = { { Color.GREEN, Color.YELLOW, Color.RED } };

	private int type = 1;
	private Color[] colors = TYPE_COLORS[0];

	public ColorProgressbar(int pMin, int pMax) {
		super(pMin, pMax);
	}

	public void setType(int pType) {
		this.type = pType;
	}

	public void setTypeColor(int pTypeColor) {
		// Colour sets count from 1.
		this.colors = TYPE_COLORS[pTypeColor - 1];
	}

	public void setValue(int pValue) {
		super.setValue(pValue);
		// With 0..600 and type 3, 199 gives 597 / 600 = 0 (green) and 200 gives 600 / 600 = 1
		// (yellow).
		int step = (getValue() - getMinimum()) * this.type / (getMaximum() - getMinimum());
		// The maximum itself gives a step equal to type, so the clamp keeps it in the last colour.
		setForeground(this.colors[Math.min(step, this.type - 1)]);
	}
}
