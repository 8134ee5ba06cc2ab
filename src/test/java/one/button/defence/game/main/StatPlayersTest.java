/*
 * Checks that StatPlayers keeps records across instances that read the same file, and that clean
 * empties both the list and the file.
 */
package one.button.defence.game.main;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatPlayersTest {

	@Test
	void recordsSurviveARestartAndCleanEmptiesTheFile(@TempDir Path dir) {
		String file = dir.resolve("data.000").toString();
		StatPlayers stats = new StatPlayers(file);
		assertTrue(stats.getPlayers().isEmpty(), "no file yet");
		stats.recordNewPlayer("Аня", 12);
		stats.recordNewPlayer(null, 3);
		// A new instance reads the file, so equality proves both records were saved; a null name
		// comes back as null and kills come back as text.
		assertEquals(List.of(List.of("Аня", "12"), Arrays.asList(null, "3")), new StatPlayers(file).getPlayers());
		stats.clean();
		assertTrue(stats.getPlayers().isEmpty());
		assertTrue(new StatPlayers(file).getPlayers().isEmpty());
	}
}
