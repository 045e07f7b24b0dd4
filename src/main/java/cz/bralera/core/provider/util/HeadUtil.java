/*
 * Produces a player head item builder whose skin comes from one of eleven numbered texture
 * addresses, chosen by the number argument and handed to the builder's itemFromUrl.
 */
package cz.bralera.core.provider.util;

import cz.bralera.core.provider.builders.ItemBuilder;

import org.bukkit.Material;

public class HeadUtil {

    public static ItemBuilder getWoodNumber(int number) {
        // The starting address equals case 1, so numbers outside 1–11, such as 0, -3 or 12, still
        // return the first texture instead of failing.
        String url = "https://textures.minecraft.net/texture/71bc2bcfb2bd3759e6b1e86fc7a79585e1127dd357fc202893f9de241bc9e530";
        // Arrow cases never fall through; each one only overwrites url.
        switch (number) {
            case 1 -> url = "https://textures.minecraft.net/texture/71bc2bcfb2bd3759e6b1e86fc7a79585e1127dd357fc202893f9de241bc9e530";
            case 2 -> url = "https://textures.minecraft.net/texture/4cd9eeee883468881d83848a46bf3012485c23f75753b8fbe8487341419847";
            case 3 -> url = "https://textures.minecraft.net/texture/1d4eae13933860a6df5e8e955693b95a8c3b15c36b8b587532ac0996bc37e5";
            case 4 -> url = "https://textures.minecraft.net/texture/d2e78fb22424232dc27b81fbcb47fd24c1acf76098753f2d9c28598287db5";
            case 5 -> url = "https://textures.minecraft.net/texture/6d57e3bc88a65730e31a14e3f41e038a5ecf0891a6c243643b8e5476ae2";
            case 6 -> url = "https://textures.minecraft.net/texture/334b36de7d679b8bbc725499adaef24dc518f5ae23e716981e1dcc6b2720ab";
            case 7 -> url = "https://textures.minecraft.net/texture/6db6eb25d1faabe30cf444dc633b5832475e38096b7e2402a3ec476dd7b9";
            case 8 -> url = "https://textures.minecraft.net/texture/59194973a3f17bda9978ed6273383997222774b454386c8319c04f1f4f74c2b5";
            case 9 -> url = "https://textures.minecraft.net/texture/e67caf7591b38e125a8017d58cfc6433bfaf84cd499d794f41d10bff2e5b840";
            case 10 -> url = "https://textures.minecraft.net/texture/59194973a3f17bda9978ed6273383997222774b454386c8319c04f1f4f74c2b5";
            case 11 -> url = "https://textures.minecraft.net/texture/49dd36759307db8e2d9f4b0c2aed2556db1ddcf3f67fa19cc826acbd965fe";
        }

        // A new builder is made on every call, so each caller gets its own item to modify further.
        return new ItemBuilder(Material.PLAYER_HEAD).itemFromUrl(url);
    }
}
