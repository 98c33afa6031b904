package com.lorsalix.tuples.groupscribbles.drawing.component;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.GC;

/**
 * Wraps text into lines that fit a given pixel width, hyphenating words that
 * are too long for a single line.
 */
public class TextWrapper {

	public static List wrapText(String text, int wrapWidth, GC gc) {
		List lines = new ArrayList();
		// A zero or negative width returns no lines at all, not even the text unwrapped.
		if (wrapWidth <= 0)
			return lines;

		// Break up the text into words and cycle through them,
		// putting them in the text array when they have no room left
		StringTokenizer st = new StringTokenizer(text);
		String[] words = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			words[i] = st.nextToken();
			i++;
		}

		String nextLine = new String("");
		int nextLineWidth = 0;
		int spaceWidth = gc.textExtent(" ").x;

		for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
			int wordWidth = gc.textExtent(words[wordIndex]).x;

			// word fits on one the next line: so just add it to the line
			// take into consideration the length of spaces between words
			if (wordWidth < wrapWidth) {
				// Each word is counted with its trailing space, and a line must stay strictly
				// under the width.
				if (nextLineWidth + wordWidth + spaceWidth < wrapWidth) {
					nextLine = nextLine + words[wordIndex] + " ";
					nextLineWidth += spaceWidth + wordWidth;
				} else { // can't fit here, so add nextLine and try again starting from the next line
					// If the very first word does not fit, an empty line is added first.
					lines.add(nextLine);
					nextLine = words[wordIndex] + " ";
					nextLineWidth = wordWidth + spaceWidth;
				}
			} else {
				// Words at least as wide as the line are split into pieces on their own lines,
				// after the line in progress is closed.
				if (!nextLine.equals("")) {
					lines.add(nextLine);
					nextLine = "";
				}
				hyphenateWord(wrapWidth, gc, lines, words[wordIndex]);
			}
		}

		// add the last line;
		lines.add(nextLine);
		return lines;
	}

	private static void hyphenateWord(int wrapWidth, GC gc, List lines,
			String word) {
		// if the word doesn't fit on one line then we must hyphenate it
		// iterate through the word and try to find the longest segment
		// that will fit on a line with a hyphen

		String subWord = new String("");
		int subStart = 0;
		int subEnd = 1;
		// The last character is never tested with a hyphen; the leftover text goes in unhyphenated
		// below.
		while (subEnd < word.length()) {
			subWord = word.substring(subStart, subEnd) + "-";
			int subWordWidth = gc.textExtent(subWord).x;
			if (subWordWidth < wrapWidth) {
				subEnd++;
			} else {
				subEnd--; // backup a letter
				// always take at least one letter so the loop advances
				if (subEnd <= subStart) {
					// With a width too narrow for one letter plus hyphen, each piece is still a
					// single letter, so the loop ends.
					subEnd = subStart + 1;
				}
				subWord = word.substring(subStart, subEnd) + "-";
				lines.add(subWord);
				subStart = subEnd;
				subEnd++;
			}
		}

		// now add the rest of word to lines
		if (subStart < word.length()) {
			subWord = word.substring(subStart, word.length());
			lines.add(subWord);
		}
	}
}
