/*
 * Lazily created singleton that picks a language code from the platform locale, loads 95 UTF
 * strings from the matching data file and serves them by index. Only the GameHost passed on the
 * first getInstance call is used.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;

/**
 * Provides simple multi-language support.
 *
 */
public class LanguageTexts implements TextSource {
    private static LanguageTexts instance = null;
	private static final String autoLanguage = null;
    private String language;
    private String[] lines = null;

	private LanguageTexts(GameHost game) {
		Platform platform = game.getPlatform();
		String platformLocale = platform != null ? platform.getLocale() : null;
		String textFileName = resolveLanguage(platformLocale, autoLanguage);
		loadTexts(textFileName);
	}

	public static synchronized LanguageTexts getInstance(GameHost game) {
		if (instance == null) {
			instance = new LanguageTexts(game);
		}
		return instance;
	}

	/**
	 * A non-null forcedLanguage wins; otherwise the locale prefix is tested in order, and any
	 * other prefix or no locale yields en. For example, "pt_BR" gives pt and the path
	 * data/texts/lang_pt.dat.
	 */
	private String resolveLanguage(String platformLocale, String forcedLanguage) {
		String actualLanguage = forcedLanguage;
		if (actualLanguage == null) {
			if (platformLocale != null) {
				if (platformLocale.startsWith("ru")) {
					actualLanguage = "ru";
				} else if (platformLocale.startsWith("de")) {
					actualLanguage = "de";
				} else if (platformLocale.startsWith("pt")) {
					actualLanguage = "pt";
				} else if (platformLocale.startsWith("it")) {
					actualLanguage = "it";
				} else if (platformLocale.startsWith("fr")) {
					actualLanguage = "fr";
				} else if (platformLocale.startsWith("es")) {
					actualLanguage = "es";
				} else {
					actualLanguage = "en";
				}
			} else {
				actualLanguage = "en";
			}
		}
		setLanguage(actualLanguage);
		return "data/texts/lang_" + actualLanguage + ".dat";
	}


	@Override
	public String getLanguage(){
		return language;
	}

    @Override
	public String getFormattedLine(int line, String text) {
		String textLine = getLine(line);
		// Every "%1" is replaced; a missing line gives null rather than text.
		return textLine != null ? textLine.replace("%1", text) : null;
	}

    @Override
    public String getText(String textLabel) {
        return textLabel;
    }

	public boolean loadTexts(String filename) {
		boolean loaded = false;
		try {
			FileHandle stateFile = Gdx.files.internal(filename);
			DataInputStream dis = new DataInputStream(stateFile.read());
			// lines is replaced before reading, so a file with fewer than 95 entries throws
			// partway through and leaves the earlier strings set and the rest null.
			lines = new String[95];
			for (int i = 0; i < 95; ++i) {
				lines[i] = dis.readUTF();
			}
			dis.close();
			loaded = true;
		} catch (Exception ex) {
			// On any failure the language chosen by resolveLanguage is cleared, so getLanguage()
			// returns null.
			setLanguage(null);
		}
		return loaded;
	}

	@Override
	public String getLine(int line) {
		// Returns null when the texts were never loaded or the index is 95 or more.
		return lines != null && line < 95 ? lines[line] : null;
	}

    public void setLanguage(String language) {
        this.language = language;
    }
}
