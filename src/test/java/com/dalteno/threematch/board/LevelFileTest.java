/*
 * Reads level files through Level.loadFile, with libGDX's Gdx.files and Gdx.app replaced by
 * proxies so that no backend runs. Every Files call gets a handle under root for its first
 * argument, and each Application.error call is counted. One test reads a bundled level; the other
 * reads hand-written files in a temporary folder.
 */
package com.dalteno.threematch.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Level files read as GameScreen2 reads them (Level.loadFile on an internal path). */
public class LevelFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A relative path, resolved against the working directory.
	 */
	private File root = new File("src/main/assets");
	private int errors;

	@Before
	public void files() {
		// Internal files come from root; errors are only counted.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[] {Files.class}, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// Internal, local and every other file call lands under root, which is read afresh
				// on each call; that is why missingKeysFallBack can repoint root after setup.
				return new FileHandle(new File(root, (String) a[0]));
			}
		});
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class}, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("error")) errors++;
				return null;
			}
		});
	}

	@Test
	public void versionFourNamesItsCollectKeys() {
		// Version 4 names its collect keys: color2 is slot 2, nocolor0 slot 6.
		Level five = Level.loadFile("data/levels/levelname_b005");
		assertEquals(10, five.getGoals().getCollected()[2]);
		assertEquals(2, five.getGoals().getCollected()[6]);
	}

	@Test
	public void missingKeysFallBack() throws Exception {
		root = tmp.getRoot();
		StringBuilder cells = new StringBuilder();
		// Writes 81 cells, board[0][0] to board[8][8], all set to 1, whatever the column and row
		// counts say.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				cells.append(",\"board[").append(i).append("][").append(j).append("]\":1");
		// plain sets maxMoves to 0 and leaves out targets, seed and tutorial; noRows leaves out
		// boardRow.
		write("plain", "{\"version\":1,\"boardColumn\":5,\"boardRow\":6,\"numCellTypes\":4,\"maxMoves\":0" + cells + "}");
		write("noRows", "{\"version\":1,\"boardColumn\":5,\"numCellTypes\":4,\"maxMoves\":9" + cells + "}");

		// Optional keys keep their defaults; moves below 1 become 30.
		Level plain = Level.loadFile("plain");
		assertArrayEquals(new int[] {10, 200, 300}, plain.getTargets());
		assertEquals(0L, plain.getRandomSeed());
		assertNull(plain.getTutorial());
		assertEquals(30, plain.getMaxMoves());
		assertEquals(1, plain.getStatus());
		// A required key or the whole file missing gives no level (GameScreen2 then generates a
		// board), and the error is logged.
		assertNull(Level.loadFile("noRows"));
		assertNull(Level.loadFile("absent"));
		// One error for each null result; the plain load logs none.
		assertEquals(2, errors);
	}

	private void write(String name, String text) {
		// With append false, any earlier file of that name is replaced.
		new FileHandle(new File(root, name)).writeString(text, false);
	}
}
