// Stand-in for Minecraft's client: the state the mod reads, scheduled tasks, the open screen and
// the console the host prints to.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    private final PrintStream out;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public int guiWidth = 640;
    public int guiHeight = 360;

    public Minecraft(PrintStream out) {
        this.out = out;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }

    public void schedule(Runnable task) {
        tasks.add(task);
    }

    public void runScheduledTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
    }

    /** Opens a screen sized to the GUI, or closes the open one when given null. */
    public void setScreen(Screen screen) {
        // Minecraft also calls removed() on the old screen and shows a title or death screen when
        // given null; here a change is only announced on the console.
        if (this.screen != null) {
            print("[screen] closed " + this.screen.getTitle().getString());
        }
        this.screen = screen;
        if (screen != null) {
            print("[screen] opened " + screen.getTitle().getString());
            screen.init(guiWidth, guiHeight);
        }
    }

    /** A window resize: the new GUI size, and the open screen laid out again for it. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.init(width, height);
    }
}
