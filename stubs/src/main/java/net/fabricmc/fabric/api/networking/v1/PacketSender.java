// Stand-in for Fabric API's PacketSender: what a connection event's sender is.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
