// Stand-in for Minecraft's EditBox: a one-line text field with cursor, selection and editing keys.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int MAX_LENGTH = 32;
    private static final int PAD = 4;
    private final Font font;
    private String value = "";
    private int cursor;
    private int highlight;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        moveCursorToEnd(false);
        changed();
    }

    public void moveCursorToEnd(boolean selecting) {
        moveCursorTo(value.length(), selecting);
    }

    /** The selection runs from this position to the cursor. */
    public void setHighlightPos(int pos) {
        highlight = Math.max(0, Math.min(value.length(), pos));
    }

    private void moveCursorTo(int pos, boolean selecting) {
        cursor = Math.max(0, Math.min(value.length(), pos));
        if (!selecting) {
            highlight = cursor;
        }
    }

    private int step(int pos, int codePoints) {
        return value.offsetByCodePoints(pos, codePoints);
    }

    /** Replaces the selection with text, unless that would pass the maximum length. */
    private void replaceSelection(String text) {
        int start = Math.min(cursor, highlight), end = Math.max(cursor, highlight);
        String next = value.substring(0, start) + text + value.substring(end);
        // A result over the limit drops the whole insertion, while Minecraft's EditBox trims the
        // inserted text to what still fits.
        if (next.length() <= MAX_LENGTH) {
            value = next;
            moveCursorTo(start + text.length(), false);
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || Character.isISOControl(event.codepoint())) {
            return false;
        }
        replaceSelection(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) {
            return false;
        }
        // Only these six key codes are handled, always without selecting; Minecraft's box also
        // offers Shift selection, word jumps and clipboard shortcuts.
        switch (event.key()) {
            case 259, 261 -> {
                boolean back = event.key() == 259;
                if (cursor == highlight && (back ? cursor > 0 : cursor < value.length())) {
                    highlight = step(cursor, back ? -1 : 1);
                }
                replaceSelection("");
            }
            case 262 -> moveCursorTo(cursor < value.length() ? step(cursor, 1) : cursor, false);
            case 263 -> moveCursorTo(cursor > 0 ? step(cursor, -1) : 0, false);
            case 268 -> moveCursorTo(0, false);
            case 269 -> moveCursorToEnd(false);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Clicking focuses the box and puts the cursor at the nearest character boundary. */
    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
        int first = firstShown();
        int offset = (int) (event.x() - getX() - PAD) + 3;
        moveCursorTo(first + font.plainSubstrByWidth(value.substring(first), offset).length(), false);
    }

    /** The first shown index, scrolled so the cursor and its "_" fit inside the box. */
    private int firstShown() {
        int first = 0;
        while (first < cursor && font.width(value.substring(first, cursor)) > getWidth() - 2 * PAD - 6) {
            first = step(first, 1);
        }
        return first;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, 0xFF000000);
        int first = firstShown(), textX = x + PAD, textY = y + (getHeight() - 8) / 2;
        String shown = font.plainSubstrByWidth(value.substring(first), getWidth() - 2 * PAD);
        graphics.text(font, shown, textX, textY, 0xFFE0E0E0);
        int last = first + shown.length();
        int start = Math.max(first, Math.min(cursor, highlight)), end = Math.min(last, Math.max(cursor, highlight));
        if (start < end) {
            graphics.fill(textX + font.width(value.substring(first, start)), textY - 1,
                    textX + font.width(value.substring(first, end)), textY + font.lineHeight, 0x800000FF);
        }
        // The cursor is a steady "_" at any position; Minecraft's blinks, and draws a thin bar
        // instead when it sits before the end of the text.
        if (isFocused()) {
            graphics.text(font, "_", textX + font.width(value.substring(first, cursor)), textY, 0xFFE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
