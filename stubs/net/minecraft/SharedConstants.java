// Stand-in for the Minecraft server's SharedConstants: the protocol number of Minecraft 1.19.
package net.minecraft;

public class SharedConstants {

    public static int getProtocolVersion() {
        // This value is fixed here, while a real server reports the protocol of the version it
        // runs.
        return 760;
    }
}
