/*
 * Filters a Swing document so inserted or pasted text gets through only when every character is a
 * digit; a rejected edit is dropped silently and the document stays as it was.
 */
package dorrarel.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into the document, on insert and on replace.
 */
public class NumberDocFilter extends DocumentFilter {

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		if (string != null && string.matches("\\d*")) {
			super.insertString(fb, offset, string, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// A null replacement only deletes, so it is let through.
		if (text == null || text.matches("\\d*")) {
			super.replace(fb, offset, length, text, attrs);
		}
	}
}
