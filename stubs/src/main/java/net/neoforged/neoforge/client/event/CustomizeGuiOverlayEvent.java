// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import net.neoforged.bus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    /** The F3 screen's text; the launcher posts it and prints the right side. */
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final ArrayList<String> right;

        public DebugText(ArrayList<String> left, ArrayList<String> right) {
            this.right = right;
        }

        public ArrayList<String> getRight() {
            return this.right;
        }
    }
}
