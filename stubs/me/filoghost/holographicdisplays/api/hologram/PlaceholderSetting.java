// Stand-in for HolographicDisplays' PlaceholderSetting: whether placeholders in lines are filled.
package me.filoghost.holographicdisplays.api.hologram;

public enum PlaceholderSetting {
    ENABLE_ALL
}
