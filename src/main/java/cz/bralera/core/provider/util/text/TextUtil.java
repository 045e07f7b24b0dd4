/*
 * Turns configuration text into chat text. The input has its '&' codes translated and, for a
 * player, its PlaceholderAPI placeholders filled. It is then made into an Adventure component and
 * flattened by componentToString into a string of legacy color and format codes followed by plain
 * text. The sending helpers use this same route, so a Component is flattened to a string and then
 * parsed again.
 */
package cz.bralera.core.provider.util.text;

import cz.bralera.common.providers.color.ColorAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TextUtil {

    /**
     * Vyšle formátovaný text hráči
     */
    public static void sendFormattedText(Player player, String text){
        player.sendMessage(TextUtil.text(player, text));
    }

    /**
     * Vyšle formátovanou komponenetu hráči
     */
    public static void sendFormattedText(Player player, Component text){
        // The component is flattened first so it goes through the same placeholder and color
        // handling as a plain string.
        player.sendMessage(TextUtil.text(player, TextUtil.componentToString(text)));
    }

    /**
     * Převod Componenty na Sting
     */
    public static String componentToString(Component component){
        StringBuilder builder = new StringBuilder();
        // Compacting first merges redundant children so fewer components are walked and fewer repeated
        // color codes are emitted.
        component = component.compact();
        List<Component> checking = new ArrayList<>();
        checking.add(component);
        while(!checking.isEmpty()){
            // Taking from the front while children are inserted at the front makes the list behave
            // as a stack.
            Component c = checking.remove(0);
            // Depth-first order: a node's own text comes first, then its children, which take the
            // parent's style where they have none of their own.
            List<Component> children = new ArrayList<>();
            for(Component child : c.children()) children.add(child.style(child.style().merge(c.style(), Style.Merge.Strategy.IF_ABSENT_ON_TARGET)));
            checking.addAll(0, children);
            // Serializing a copy with no children gives only this node's own text; its children
            // are written out later, when they are taken from the list.
            String text = PlainTextComponentSerializer.plainText().serialize(c.children(new ArrayList<>()));
            // Empty texts are skipped so they add no stray color codes.
            if(text.isEmpty()) continue;
            // Decorations are appended after the color because a legacy color code clears earlier
            // formatting; a node without a color gets decoration codes only.
            String color = c.color() != null ? createColor(c) : "";
            if(c.style().hasDecoration(TextDecoration.BOLD)) color += ChatColor.BOLD;
            if(c.style().hasDecoration(TextDecoration.ITALIC)) color += ChatColor.ITALIC;
            if(c.style().hasDecoration(TextDecoration.UNDERLINED)) color += ChatColor.UNDERLINE;
            if(c.style().hasDecoration(TextDecoration.STRIKETHROUGH)) color += ChatColor.STRIKETHROUGH;
            if(c.style().hasDecoration(TextDecoration.OBFUSCATED)) color += ChatColor.MAGIC;
            builder.append(color).append(text);
        }
        return builder.toString();
    }

    /**
     * Provede vytvoření textové barvy
     */
    private static String createColor(Component c){
        String color = "";
        // Reflection probes for BungeeCord's ChatColor class and its of method. If either is
        // missing, or the conversion throws, the error is printed and ColorUtil.fromRGB builds the
        // code from the same red, green and blue values instead.
        try {
            Class<?> clazz = Class.forName("net.md_5.bungee.api.ChatColor");
            clazz.getMethod("of", String.class);
            color = "" + net.md_5.bungee.api.ChatColor.of(new Color(Math.round(c.color().red()), Math.round(c.color().green()), Math.round(c.color().blue())));
        } catch (Exception e) {
            System.out.println("Failed to get color: " + e.getMessage());

            color = "" + ColorUtil.fromRGB(Math.round(c.color().red()), Math.round(c.color().green()), Math.round(c.color().blue()));
        }
        return color;
    }

    // Převede vstupní string na formátovaný text
    public static String text(String configText){ return text(null, configText); }

    // Převede vstupní string na formátovaný text
    public static String text(Player player, String configText){
        Component component = getComponent(player, configText);
        return componentToString(component);
    }

    // Provede převod stringu na komponenentu
    public static Component getComponent(Player player, String text){
        Component component = null;
        // Without a player no placeholders can be filled, so the player-free overload is used. The
        // angle-bracket test looks at the raw text, before placeholders are replaced.
        if(player == null) return getComponent(text);
        if(text.contains("<") && text.contains(">")){
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, text)));
            } else {
                component = getComponent(text);
            }
        }else{
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = Component.text(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, text)));
            } else {
                component = getComponent(text);
            }
        }
        return component;
    }

    // Získaní textové komponenty vstupního textu
    public static Component getComponent(String text){
        Component component = null;
        // Only text containing both '<' and '>' goes to ColorAPI.process; for example "&aHi" has
        // neither and becomes one plain component of the translated string.
        if(text.contains("<") && text.contains(">")){
            component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&', text));
        }else{
            component = Component.text(ChatColor.translateAlternateColorCodes('&', text));
        }
        return component;
    }

    // Vygeneruje náhodný řetězec zadané délky
    public static String rndString(int length){
        // The alphabet holds 63 characters, and a fresh Random picks each position uniformly from
        // it; a length of zero or less gives an empty string.
        final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";
        int n = AB.length();

        StringBuilder result = new StringBuilder();
        Random r = new Random();

        for (int i = 0; i < length; i++)
            result.append(AB.charAt(r.nextInt(n)));
        return result.toString();
    }

    /**
     * Looks for a case-sensitive run that starts within the first length*matchRequirement
     * characters of newString, matches the start of oldString, and is at least
     * length*matchRequirement characters long. For example, "hello", "llo" and 0.6 give a
     * threshold of 3: starts 0 and 1 fail at once, while start 2 matches l, l, o and returns true.
     * Strings of three or fewer characters need an exact case-insensitive match instead.
     */
    public static boolean isStringSimilar(String newString, String oldString, float matchRequirement){
        if(newString.length() <= 3) return newString.equalsIgnoreCase(oldString);
        for(int i = 0; i < newString.length() * matchRequirement; i++){
            int matchFromIndex = 0;
            int j = 0;
            // Počítá souvislou shodu od pozice i
            while(j < oldString.length() && i + j < newString.length() && newString.charAt(i + j) == oldString.charAt(j)){
                matchFromIndex++;
                if(matchFromIndex >= newString.length() * matchRequirement) return true;
                j++;
            }
        }
        return false;
    }

}
