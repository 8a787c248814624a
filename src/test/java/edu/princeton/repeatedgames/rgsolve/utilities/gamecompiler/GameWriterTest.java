package edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class GameWriterTest {

	/** A 3x3 game built from code; its code data, saved after a discount edit and read back, rebuilds it. */
	@Test
	void codeGameAndItsSavedCode() throws Exception {
		TempGameHolder g = GameWriter.loadGame(new GameCodeData("return a1 * (6 - a1 - a2);",
				"double p = 6 - a1 - a2;\nreturn a2 * p;", 3, 3, 0.8, null, "Cournot"));
		assertEquals(3, g.m1());
		assertEquals(2 * 3, g.payoff1(2, 1));
		assertEquals(1 * 3, g.payoff2(2, 1));

		g.setDiscount(0.6);
		g.setActionUsable(0, 0, false);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(g.getGameCodeData());
		}
		GameCodeData read = (GameCodeData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		TempGameHolder h = GameWriter.loadGame(read);
		assertEquals(0.6, h.delta());
		assertFalse(h.actionUsable(0, 0));
		assertEquals("Cournot", h.description);
		assertEquals(g.payoff2(1, 2), h.payoff2(1, 2));

		assertNull(GameWriter.loadGame(null));
	}

	/** Code that does not compile gives the error with its line in the code as typed, and no dialog. */
	@Test
	void compileErrorNamesTheTypedLine() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> GameWriter.loadGame(
				new GameCodeData("return 1;", "double p = 6;\nreturn a2 * q;", 3, 3, 0.8, null, null)));
		assertTrue(e.getMessage().contains("payoff2, line 2: cannot find symbol"), e.getMessage());
	}
}
