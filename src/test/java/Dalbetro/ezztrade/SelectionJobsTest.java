/*
 * Checks selection through the console. Loading writes a default config and registers the commands
 * and keys. /ezztrade select and its key save the looked-at lectern and a nearby adult librarian.
 * clearhistory empties the HUD panel.
 */
package Dalbetro.ezztrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SelectionJobsTest {
    @Test
    void loadingWritesDefaultsAndRegistersCommandsAndKeys() throws Exception {
        ConsoleSession session = new ConsoleSession("load", null);
        // Each press 256 is GLFW Escape, closing the menu. Of the four commands and the toggle key
        // before selection, only start and the toggle key give the refusal.
        String out = session.run("/ezztrade stop", "/ezztrade clearhistory", "/ezztrade start", "/ezztrade menu", "press 256",
                "key key.ezztrade.open_menu", "press 256", "key key.ezztrade.toggle_reroll", "key key.ezztrade.select", "/ezztrade select", "/ezztrade other");
        assertTrue(session.configText().contains("\"rerollDelay\": 1.0"));
        assertFalse(out.contains("[console]"), out);
        // Only /ezztrade other is unknown.
        assertEquals(1, session.all("(Unknown or incomplete command)").size(), out);
        assertEquals(2, session.all("\\[screen\\] (opened) EzzTrade Whitelist").size(), out);
        assertEquals(2, session.all("(Select a lectern and librarian first)").size(), out);
        assertEquals(2, session.all("(Librarian found and selected)").size(), out);
    }

    @Test
    void selectSavesTheLecternAndItsLibrarian() throws Exception {
        ConsoleSession session = new ConsoleSession("select", null);
        // Looking below the lectern and at the sky both fail. The config printed between them
        // shows no lecternPos yet.
        String out = session.run("look 0.5 63.5 -1.5", "/ezztrade select", "look 0.5 80 0.5", "key key.ezztrade.select", "config",
                "look 0.5 64.5 1.5", "/ezztrade select");
        assertEquals(2, session.all("(Look at a lectern to select it\\.)").size(), out);
        String beforeSelection = out.substring(0, out.indexOf("Lectern selected"));
        assertTrue(beforeSelection.contains("rerollDelay") && !beforeSelection.contains("lecternPos"), out);
        assertTrue(out.contains("[chat] Lectern selected at 0, 64, 1.\n[chat] Librarian found and selected."), out);
        String uuid = session.all("summoned villager \\d+ (\\S+)").get(0);
        assertTrue(session.configText().contains("\"villagerUUID\": \"" + uuid + "\""));
        // z 1 is the lectern block at 0, 64, 1.
        assertTrue(session.configText().contains("\"z\": 1"));
    }

    @Test
    void selectPrefersTheJobSiteThenALibrarianAndNeverABaby() throws Exception {
        ConsoleSession session = new ConsoleSession("choice", null);
        // Three cases: an extra librarian beside the startup villager; a jobless villager nearer a
        // new lectern than a librarian; and only a baby librarian at a third lectern.
        String out = session.run("summon villager 0.5 64 2.5 librarian", "/ezztrade select", "config",
                "tp 0.5 64 -29.5", "setblock 0 64 -31 minecraft:lectern", "look 0.5 64.5 -30.5",
                "summon villager 0.5 64 -32 none", "summon villager 0.5 64 -34.5 librarian", "/ezztrade select", "config",
                "tp 0.5 64 30.5", "setblock 0 64 32 minecraft:lectern", "look 0.5 64.5 32.5",
                "summon villager 0.5 64 33.5 librarian baby", "/ezztrade select");
        List<String> summoned = session.all("summoned villager \\d+ (\\S+)");
        // summoned[0] is the startup villager and summoned[3] is the farther librarian. The third
        // select saves nothing.
        assertEquals(List.of(summoned.get(0), summoned.get(3)), session.all("\"villagerUUID\": \"(\\S+)\""), out);
        assertTrue(out.trim().endsWith("[chat] No villager found near the lectern."), out);
    }

    @Test
    void clearHistoryEmptiesThePanel() throws Exception {
        ConsoleSession session = new ConsoleSession("clearhistory", ConsoleSession.SHARPNESS_IV);
        String out = session.run("/ezztrade select", "/ezztrade start", "tick 60", "frame", "/ezztrade clearhistory", "frame");
        assertTrue(out.contains("Attempts: 1"), out);
        assertTrue(out.contains("[chat] Trade history cleared."), out);
        assertFalse(session.after("Trade history cleared").contains("Attempts"), out);
    }
}
