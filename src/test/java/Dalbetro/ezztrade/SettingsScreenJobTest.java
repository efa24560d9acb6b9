/*
 * Drives the whitelist screen through console clicks, typing, GLFW key codes (256 Escape, 257
 * Enter, 259 Backspace) and scrolling, then reads the saved config. Covers search filtering,
 * adding, price editing, deleting and closing, plus the price box rules and the arrow hit boxes on
 * a larger window.
 */
package Dalbetro.ezztrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** At 640x360: search box at (345,100), right rows from y 130 with + at x 545..565, whitelist rows from y 100. */
class SettingsScreenJobTest {
    /**
     * A pretty-printed mending entry up to its price, so appending digits checks the saved
     * maxPrice.
     */
    private static final String MENDING = "\"enchantment\": \"minecraft:mending\",\n      \"level\": 1,\n      \"maxPrice\": ";

    @Test
    void menuSearchesAddsEditsAndDeletes() throws Exception {
        ConsoleSession session = new ConsoleSession("menu", null);
        // Four backspaces clear "soul". Two clicks on + add mending once. After 25 is typed, the
        // click at 167 104 makes it 26. The click at 265 110 deletes the row. The search is then
        // cleared and the list scrolled before Close.
        String out = session.run("/ezztrade menu", "frame", "click 400 110", "type soul", "frame", "press 259", "press 259",
                "press 259", "press 259", "type mend", "frame", "click 555 140", "click 555 140", "config",
                "click 120 110", "type 25", "click 320 200", "click 167 104", "config", "click 265 110", "config",
                "click 400 110", "press 259", "press 259", "press 259", "press 259", "scroll 450 200 -3", "frame", "click 320 325");
        int soul = out.indexOf("\"soul\"");
        String opened = out.substring(0, out.indexOf("\"Close\""));
        assertTrue(opened.contains("\"Efficiency V\"\n[text] 444 236 \"17-64\""), out);
        assertFalse(out.substring(opened.length(), soul).contains("\"+\""), out);
        String searched = out.substring(soul, out.indexOf("\"mend\""));
        assertTrue(searched.contains("\"Mending\"\n[text] 414 136 \"10-38\"") && !searched.contains("Efficiency"), out);
        // Only the two configs printed before the delete list an entry.
        assertEquals(2, session.all("(\"enchantment\")").size(), out);
        assertTrue(out.contains(MENDING + "10"), out);
        assertTrue(out.contains(MENDING + "26"), out);
        assertTrue(out.contains("\"whitelist\": []"), out);
        assertTrue(session.after("\"whitelist\": []").contains("\"Frost Walker II\""), out);
        assertTrue(out.trim().endsWith("[screen] closed EzzTrade Whitelist"), out);
    }

    @Test
    void priceBoxTakesDigitsOnlyAndSavesWithinOneToSixtyFour() throws Exception {
        ConsoleSession session = new ConsoleSession("pricebox", null);
        String out = session.run("/ezztrade menu", "click 400 110", "type mend", "click 555 140",
                "click 120 110", "type a5", "press 257", "config",
                "click 120 110", "press 259", "press 257", "config",
                "click 120 110", "type 99", "press 256", "config");
        assertEquals(3, session.all(MENDING.replace("\n", "\\n") + "(\\d+)").size(), out);
        // "a5" keeps only the 5, an emptied box saves 1, and 99 saves as 64 even when the box is
        // left with Escape.
        assertEquals(java.util.List.of("5", "1", "64"), session.all("\"maxPrice\": (\\d+)"), out);
    }

    /** At 960x540 the ▼ of the first whitelist row is drawn at (243,174) and stands 13 high. */
    @Test
    void downArrowLowersThePriceWhereItIsDrawnOnALargerScreen() throws Exception {
        ConsoleSession session = new ConsoleSession("arrows", null);
        String out = session.run("resize 960 540", "/ezztrade menu", "click 600 165", "type mend", "click 832 208",
                "frame", "click 248 184", "config");
        assertTrue(out.contains("[text] 243 174 \"▼\""), out);
        // The click lands inside the drawn arrow and lowers the default price of 10 to 9.
        assertEquals(java.util.List.of("9"), session.all("\"maxPrice\": (\\d+)"), out);
    }
}
