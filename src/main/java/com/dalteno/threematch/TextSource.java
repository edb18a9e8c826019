/*
 * Contract for a language code, indexed lines, labels and single-argument formatting.
 */
package com.dalteno.threematch;

public interface TextSource {
    String getLanguage();
	String getFormattedLine(int line, String text);
	String getText(String text);
	String getLine(int line);
}
