/*
 * Reads the R.txt whose path is in the system property aapt.rtxt and checks each int entry against
 * the same-named field of com.NorneTo.R, found by reflection. Each line reads as type, kind, name
 * and value. int[] lines fail the first-word test, and more than 100 checks rule out an empty
 * file.
 */
package com.solmeLia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Every resource aapt compiled has the id that the hand-kept com.NorneTo.R gives it. */
public class ResourceIdsTest {

	@Test
	public void compiledIdsMatchR() throws Exception {
		int checked = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("aapt.rtxt")))) {
			String[] p = line.split(" ");
			if (!p[0].equals("int")) {
				continue;
			}
			int expected = Class.forName("com.NorneTo.R$" + p[1]).getField(p[2]).getInt(null);
			assertEquals(line, expected, Integer.decode(p[3]).intValue());
			checked++;
		}
		assertEquals(true, checked > 100);
	}
}
