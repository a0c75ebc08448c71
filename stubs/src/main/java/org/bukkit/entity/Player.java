// Stand-in of the Bukkit Player: an online player whose messages, sounds and action bar are printed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import standin.Server;

public class Player extends HumanEntity implements CommandSender {
    private final boolean op;
    private boolean sneaking;

    public Player(String name, Location location, boolean op) {
        super(name, location);
        this.op = op;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Server.print("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return Server.get().hasPermission(this, permission);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location is ignored and the sound is only printed, not played at a place in the
        // world.
        Server.print("[" + getName() + "] hears " + sound + " volume " + volume + " pitch " + pitch);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** The Spigot part of the player: action bar messages. */
    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            Server.print("[" + getName() + "] " + type + ": " + ChatColor.stripColor(BaseComponent.toPlainText(components)));
        }
    }

    /**
     * Walks the view ray from the eye block by block through air (or the given materials) until
     * the first other block or the distance, and returns the last two blocks of that walk.
     */
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        // The eye height is fixed at 1.62 even while sneaking, whereas Bukkit lowers it then.
        Location eye = getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double[] dir = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        double[] pos = {eye.getX(), eye.getY(), eye.getZ()};
        int[] cell = {eye.getBlockX(), eye.getBlockY(), eye.getBlockZ()};
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int i = 0; i < 3; i++) {
            delta[i] = dir[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(dir[i]);
            next[i] = dir[i] == 0 ? Double.MAX_VALUE : (dir[i] > 0 ? cell[i] + 1 - pos[i] : pos[i] - cell[i]) * delta[i];
        }
        List<Block> walk = new ArrayList<>();
        while (true) {
            Block block = getWorld().getBlockAt(cell[0], cell[1], cell[2]);
            walk.add(block);
            boolean passes = transparent == null ? block.getType().isAir() : transparent.contains(block.getType());
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (!passes || next[axis] > maxDistance) break;
            cell[axis] += dir[axis] > 0 ? 1 : -1;
            next[axis] += delta[axis];
        }
        return walk.subList(Math.max(0, walk.size() - 2), walk.size());
    }
}
