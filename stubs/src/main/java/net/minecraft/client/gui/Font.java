// Stand-in for Minecraft's Font: a fixed-advance font where every code point is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    private static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Every code point advances 6 pixels; Minecraft's Font measures each glyph.
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** The longest prefix of text that is at most maxWidth pixels wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / ADVANCE);
        return fit >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }
}
