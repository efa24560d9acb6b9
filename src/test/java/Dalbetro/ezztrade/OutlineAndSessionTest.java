/*
 * Checks through the console that selection outlines, printed as gizmo cuboids, follow the lectern
 * block and the villager. Also checks that disconnecting and joining, or changing dimension, wipes
 * the run, its history and the saved selection while keeping the whitelist.
 */
package Dalbetro.ezztrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OutlineAndSessionTest {
    private static final String LECTERN_BOX = "[gizmo] cuboid -0.003 63.997 0.997 1.003 64.941 2.003 F200D9FF";
    private static final String VILLAGER_BOX = "[gizmo] cuboid 0.170 63.970 3.170 0.830 65.980 3.830 F2FFA60D";

    @Test
    void outlinesFollowTheLecternAndTheVillager() throws Exception {
        ConsoleSession session = new ConsoleSession("outline", null);
        // An empty run prints only startup output. (?s) lets .* cross lines, so the whole text
        // reduces to the villager's number.
        String id = session.run().replaceAll("(?s).*summoned villager (\\d+) .*", "$1");
        String out = session.run("frame", "/ezztrade select", "tick 10", "frame", "setblock 0 64 1 minecraft:air", "frame",
                "kill " + id, "tick 10", "frame");
        // Four frames give three outlines: none before selection, both after it, only the villager
        // once the lectern is air, and none after the kill.
        assertEquals(List.of(LECTERN_BOX, VILLAGER_BOX, VILLAGER_BOX), session.all("(\\[gizmo\\] .*)"), out);
        assertFalse(session.after("killed entity").contains("[gizmo]"), out);
    }

    @Test
    void joinDisconnectAndLevelChangeWipeTheSession() throws Exception {
        for (String[] change : List.of(new String[] {"disconnect", "join"}, new String[] {"dimension minecraft:the_nether", "tick"})) {
            ConsoleSession session = new ConsoleSession("wipe", ConsoleSession.EFFICIENCY_V);
            String out = session.run("/ezztrade select", "/ezztrade start", "tick 100", "frame", "config",
                    change[0], change[1], "tick 200", "frame", "config");
            // Splits at the end of the first config dump, which is the first "}\n" in the output.
            String before = out.substring(0, out.indexOf("}\n") + 2);
            String after = out.substring(before.length());
            assertTrue(before.contains("Attempts: 1") && before.contains(VILLAGER_BOX) && before.contains("lecternPos"), out);
            assertFalse(after.contains("[server] broke") || after.contains("Attempts") || after.contains("[gizmo]"), out);
            assertFalse(after.contains("lecternPos") || after.contains("villagerUUID"), out);
            assertTrue(after.contains("\"maxPrice\": 64"), out);
        }
    }
}
