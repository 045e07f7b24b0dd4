// Stand-in for Bukkit's PlayerProfile: here only its textures.
package org.bukkit.profile;

import java.io.Serializable;

public class PlayerProfile implements Serializable {

    private final PlayerTextures textures = new PlayerTextures();

    public PlayerTextures getTextures() {
        return textures;
    }
}
