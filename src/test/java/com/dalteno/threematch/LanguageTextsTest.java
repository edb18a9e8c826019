/*
 * Reads the real language files under src/main/assets by standing in a Files proxy for Gdx.files.
 * It resets the LanguageTexts singleton so each case loads for its own locale. A host proxy
 * provides a Platform whose getLocale returns the locale chosen by the case.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** The shipped language files, read as the game reads them (internal files). */
public class LanguageTextsTest {

	@Before
	public void shippedFiles() throws Exception {
		// Every Files method maps its first argument to a file under src/main/assets. For example,
		// internal("data/texts/x") opens src/main/assets/data/texts/x.
		Gdx.files = HudTest.proxy(Files.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return new FileHandle(new File("src/main/assets", (String) a[0]));
			}
		});
		// The static instance is cleared so getInstance builds new texts for this case's locale.
		Field instance = LanguageTexts.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static LanguageTexts textsFor(final String locale) {
		final Platform platform = HudTest.proxy(Platform.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getLocale") ? locale : null;
			}
		});
		return LanguageTexts.getInstance(HudTest.proxy(GameHost.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getPlatform") ? platform : null;
			}
		}));
	}

	@Test
	public void theLocaleChoosesTheFile() {
		LanguageTexts texts = textsFor("de_DE");
		assertEquals("de", texts.getLanguage());
		assertEquals("Loading...", texts.getLine(16));
		assertNull(texts.getLine(95));
	}

	@Test
	public void anUnknownLocaleReadsEnglishAndAMissingFileLeavesNoLanguage() {
		LanguageTexts texts = textsFor("nl_NL");
		// A locale without a file of its own falls back to "en".
		assertEquals("en", texts.getLanguage());
		// Loading a file that does not exist returns false and leaves the language null.
		assertFalse(texts.loadTexts("data/texts/lang_nl.dat"));
		assertNull(texts.getLanguage());
	}
}
