/*
 * Drives whole reroll runs through the console and checks server events, chat, sound and HUD
 * frames. Covers starting and stopping by command or key, the checks that refuse a start, and a
 * run that ends on a whitelisted book without any trade screen.
 */
package Dalbetro.ezztrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RerollJobsTest {
    @Test
    void startRerollsUntilAWhitelistedBookWithoutATradeScreen() throws Exception {
        ConsoleSession session = new ConsoleSession("start", ConsoleSession.EFFICIENCY_V);
        String out = session.run("/ezztrade select", "/ezztrade start", "tick 250", "frame");
        assertTrue(out.contains("[chat] Rerolling started."), out);
        // Each of the three attempts breaks and replaces the lectern at 0, 64, 1 and makes the
        // villager a librarian again, until Efficiency V turns up.
        assertEquals(3, session.all("\\[server\\] (broke) minecraft:lectern at 0, 64, 1").size(), out);
        assertEquals(3, session.all("\\[server\\] (placed) minecraft:lectern at 0, 64, 1").size(), out);
        assertEquals(3, session.all("villager \\d+ (is now a librarian)").size(), out);
        // Each attempt's hidden merchant container is closed, numbered 1, 2, 3 in order.
        assertEquals(List.of("1", "2", "3"), session.all("closed container (\\d+)"), out);
        assertTrue(out.contains("(Efficiency V)"), out);
        assertTrue(out.contains("[sound] entity.experience_orb.pickup\n[chat] A whitelisted book is offered! Rerolling stopped."), out);
        assertFalse(out.contains("[screen]"), out);
        String frame = session.after("Rerolling stopped.");
        // After the stop, the HUD shows the attempt count, then the found book's icon and name at
        // fixed positions.
        assertTrue(frame.contains("\"Attempts: 3\"\n[item] 448 133 minecraft:enchanted_book\n[text] 468 137 \"Efficiency V\""), out);
        // Books offered on earlier attempts stay in the frame.
        assertTrue(frame.contains("\"Frost Walker II\"") && frame.contains("\"Sharpness IV\""), out);
    }

    @Test
    void stopEndsTheRunAndDoesNothingWithoutOne() throws Exception {
        ConsoleSession session = new ConsoleSession("stop", ConsoleSession.EFFICIENCY_V);
        // The first stop comes before any run and the last comes after the run has ended, so only
        // the middle one reports.
        String out = session.run("/ezztrade select", "/ezztrade stop", "/ezztrade start", "tick 60", "/ezztrade stop", "tick 200", "/ezztrade stop");
        assertEquals(1, session.all("(Rerolling stopped\\.)").size(), out);
        assertFalse(session.after("Rerolling stopped.").contains("broke"), out);
        assertTrue(session.after("Rerolling started.").contains("broke"), out);
    }

    @Test
    void toggleKeyStartsAndStops() throws Exception {
        ConsoleSession session = new ConsoleSession("toggle", ConsoleSession.EFFICIENCY_V);
        // The second key press, five ticks in, ends the run, so no server action follows it.
        String out = session.run("/ezztrade select", "key key.ezztrade.toggle_reroll", "tick 5", "key key.ezztrade.toggle_reroll", "tick 100");
        assertTrue(out.contains("[chat] Rerolling started."), out);
        assertFalse(session.after("Rerolling stopped.").contains("[server]"), out);
    }

    @Test
    void startIsRefusedWhenNotReady() throws Exception {
        ConsoleSession empty = new ConsoleSession("refused-empty", null);
        empty.run("/ezztrade start", "/ezztrade select", "/ezztrade start");
        // Start before select is refused; after select, the empty whitelist refuses it.
        assertEquals(List.of("Select a lectern and librarian first with /ezztrade select.", "Lectern selected at 0, 64, 1.",
                "Librarian found and selected.", "The whitelist is empty. Add books with /ezztrade menu."), empty.all("\\[chat\\] (.*)"));

        ConsoleSession session = new ConsoleSession("refused", ConsoleSession.EFFICIENCY_V);
        // Each start breaks one rule in turn: an empty off hand, a pickaxe in the main hand,
        // standing at z -2, and stone at 0, 65, 2 between player and villager.
        String out = session.run("/ezztrade select", "hold offhand air", "/ezztrade start", "hold offhand minecraft:lectern 64",
                "hold mainhand minecraft:iron_pickaxe", "/ezztrade start", "hold mainhand minecraft:iron_axe",
                "tp 0.5 64 -2", "/ezztrade start", "tp 0.5 64 0.5", "setblock 0 65 2 minecraft:stone", "/ezztrade start", "tick 20");
        // subList skips the two selection messages at the front.
        assertEquals(List.of("Hold lecterns in your off hand.", "Hold an axe in your main hand.", "Stand within 2 blocks of the lectern.",
                "The librarian must be in sight."), session.all("\\[chat\\] (.*)").subList(2, 6), out);
        assertFalse(out.contains("Rerolling started") || out.contains("broke"), out);
    }
}
