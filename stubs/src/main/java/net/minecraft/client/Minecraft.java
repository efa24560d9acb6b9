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
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static Minecraft instance;
    public final Font font = new Font();
    private final PrintStream out;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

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
        if (this.screen != null) {
            print("[screen] closed " + this.screen.getTitle().getString());
        }
        this.screen = screen;
        if (screen != null) {
            print("[screen] opened " + screen.getTitle().getString());
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
