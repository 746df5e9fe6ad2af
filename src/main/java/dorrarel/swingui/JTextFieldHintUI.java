/*
 * Draws a placeholder string over an empty text field after the normal painting, in a colour fixed
 * at construction.
 */
package dorrarel.swingui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Paints the hint in the given colour while the text component holds no text.
 */
public class JTextFieldHintUI extends BasicTextFieldUI {
	private String hint;
	private Color color;

	public JTextFieldHintUI(String hint, Color color) {
		this.hint = hint;
		this.color = color;
	}

	@Override
	protected void paintSafely(Graphics g) {
		super.paintSafely(g);

		JTextComponent comp = getComponent();
		if (comp.getText().isEmpty() && hint != null) {
			Insets insets = comp.getInsets();
			g.setColor(color);
			// The baseline sits one ascent below the top inset, so the top of the hint lines up
			// with the field's inner edge.
			g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
		}
	}
}
