// Stand-in for Minecraft's GuiGraphicsExtractor: records posed fills, texts and items, lists and paints them.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final int PNG_SCALE = 2;
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Op> ops = new ArrayList<>();

    /** One recorded draw in GUI pixels after the pose: a fill (x, y, w, h), a text or an item (x, y, scale). */
    private record Op(char kind, float x, float y, float w, float h, float scale, int argb, String text) {
    }

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        ops.add(new Op('f', Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y), 1, argb, null));
    }

    /**
     * The font argument is unused: the text is recorded by position and later painted in a
     * monospaced AWT font, not drawn with the given Font as Minecraft does.
     */
    public void text(Font font, String text, int x, int y, int argb) {
        add('t', x, y, argb, text);
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        text(font, text.getString(), x, y, argb);
    }

    /**
     * Only the item's toString is kept, painted later as a coloured square with one letter, where
     * Minecraft renders the item's model.
     */
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            add('i', x, y, 0, stack.getItem().toString());
        }
    }

    private void add(char kind, int x, int y, int argb, String text) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        // Scale is taken from m00 alone, so rotation and unequal x and y scaling in the pose are
        // not reproduced for texts and items.
        ops.add(new Op(kind, p.x, p.y, 0, 0, pose.m00(), argb, text));
    }

    /** One line per text and item in draw order; fills are left out. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (Op op : ops) {
            String pos = Math.round(op.x) + " " + Math.round(op.y) + " ";
            if (op.kind == 't') {
                lines.add("[text] " + pos + "\"" + op.text + "\"");
            } else if (op.kind == 'i') {
                lines.add("[item] " + pos + op.text);
            }
        }
        return lines;
    }

    public void writePng(Path file) {
        BufferedImage image = new BufferedImage(guiWidth * PNG_SCALE, guiHeight * PNG_SCALE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xFF303030, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.scale(PNG_SCALE, PNG_SCALE);
        java.awt.Font mono = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
        // Font size that makes one monospaced character advance 6 GUI pixels at scale 1.
        float size = 10f * 6f / g.getFontMetrics(mono).charWidth('M');
        for (Op op : ops) {
            if (op.kind == 'f') {
                g.setColor(new Color(op.argb, true));
                g.fill(new Rectangle2D.Float(op.x, op.y, op.w, op.h));
            } else if (op.kind == 't') {
                g.setColor(new Color(op.argb, true));
                g.setFont(mono.deriveFont(size * op.scale));
                g.drawString(op.text, op.x, op.y + 7 * op.scale);
            } else {
                float side = 16 * op.scale;
                g.setColor(Color.getHSBColor((op.text.hashCode() & 0xFFFF) / 65535f, 0.6f, 0.9f));
                g.fill(new Rectangle2D.Float(op.x, op.y, side, side));
                String path = op.text.substring(op.text.indexOf(':') + 1);
                g.setColor(Color.BLACK);
                g.setFont(mono.deriveFont(java.awt.Font.BOLD, size * op.scale * 1.4f));
                g.drawString(path.isEmpty() ? "?" : path.substring(0, 1).toUpperCase(Locale.ROOT),
                        op.x + side * 0.3f, op.y + side * 0.8f);
            }
        }
        g.dispose();
        try {
            if (!ImageIO.write(image, "png", file.toFile())) {
                throw new IOException("No PNG writer");
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot write " + file, exception);
        }
    }
}
