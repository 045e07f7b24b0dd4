package cz.bralera.core.services.command;

import java.util.ArrayList;
import java.util.Arrays;

public class Argument {

    /**
     * Not final because setArguments replaces the list with the caller's instance.
     */
    private ArrayList<String> arguments = new ArrayList<>();
    /**
     * Getters return the live lists, so callers changing them change this argument.
     */
    private final ArrayList<String> beforeArgument = new ArrayList<>();
    private String permission = null;

    /**
     * Každý prvek predtsavuje textový argument pro příkaz.
     * Tyto argumenty jsou schopny automatického doplnění v tab completeru.
     * @param arguments Textový argument
     */
    public Argument(String... arguments) {
        // Arguments keep the given order, and duplicates are kept as given.
        this.arguments.addAll(Arrays.asList(arguments));
    }


    // Prázdný konstruktor
    public Argument(){}

    /**
     * Prvek/y představují textový argument, který lze nahradit aktuálním textovým argumentem
     * @param arguments Textový argument
     */
    public Argument addBeforeArgument(String... arguments){
        this.beforeArgument.addAll(Arrays.asList(arguments));
        return this;
    }

    /**
     * Nastaví/Změní práva pro tento argument
     * @param permission Právo, které je vyžadováno pro uzivtí tohoto příkazu
     * @return Argument, kterému bylo nastaveno povolení
     */
    public Argument setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * Nastaví/změní argumenty
     * @param arguments Argumenty vstupní
     * @return Tento argument
     */
    public Argument setArguments(ArrayList<String> arguments) {
        // The passed list is kept by reference; later changes by the caller are visible here.
        this.arguments = arguments;
        return this;
    }

    public ArrayList<String> getArguments() {
        return arguments;
    }

    public ArrayList<String> getBeforeArgument() {
        return beforeArgument;
    }

    public String getPermission() {
        return permission;
    }
}
