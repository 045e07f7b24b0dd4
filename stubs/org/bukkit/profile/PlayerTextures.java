// Stand-in for Bukkit's PlayerTextures: the skin's address.
package org.bukkit.profile;

import java.io.Serializable;
import java.net.URL;

public class PlayerTextures implements Serializable {

    private URL skin;

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
