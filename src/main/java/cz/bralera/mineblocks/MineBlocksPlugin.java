/*
 * Plugin entry point that loads config.yaml into Settings, registers its services and mechanics
 * with two ControllerManagers, and exposes them through getters for the rest of the plugin. The
 * service and mechanic fields are assigned inside the register calls, so their getters return null
 * until load has passed the PlaceholderAPI check. The economy, the update state and the latest
 * published version are filled in as side effects of enable and checkVersion.
 */
package cz.bralera.mineblocks;

import cz.bralera.common.abstraction.ControllerManager;
import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;
import cz.bralera.core.provider.util.spigot.UpdateCheckUtil;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.command.CommandService;
import cz.bralera.core.services.hologram.HologramService;
import cz.bralera.core.services.updater.Updater;
import cz.bralera.mineblocks.bukkit.Metrics;
import cz.bralera.mineblocks.mechanics.commands.CommandsMechanic;
import cz.bralera.mineblocks.mechanics.menu.MenuMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.block.BlockMechanic;
import cz.bralera.mineblocks.mechanics.rewards.RewardsMechanic;
import cz.bralera.mineblocks.services.messages.MessageService;

import java.util.Optional;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs in a fixed order: settings, then the version check, then the PlaceholderAPI check, then
 * service and mechanic registration during load; the economy, the updater, metrics and
 * placeholders follow during enable.
 */
public class MineBlocksPlugin extends ServersidePlugin {

    private static final Logger log = LogManager.getLogger("MineBlocks");
    /**
     * Services and mechanics are kept in separate managers, each returned by its own override.
     */
    private final ControllerManager servicesController;
    private final ControllerManager mechanicsController;
    /**
     * Built in the constructor so Settings.load can call getStorage during load.
     */
    private final AuxStorage storage;

    // CONFIGURATION
    @NotNull
    private final Optional<AStore> configuration;
    private final Settings settings;

    // SERVICES
    private CommandService<MineBlocksPlugin> commandService;
    private MessageService messageService;
    private CommandsMechanic commandsMechanic;
    private HologramService<MineBlocksPlugin> hologramService;

    // MECHANICS
    private MineBlockMechanic mineBlockMechanic;
    private RewardsMechanic rewardsMechanic;
    private MenuMechanic menuMechanic;

    // Internal
    private boolean isServerUpToDate;
    @Nullable
    private String latestVersion;

    public MineBlocksPlugin() {
        this.servicesController = new ControllerManager();
        this.mechanicsController = new ControllerManager();
        this.storage = new AuxStorage(this);

        // Never replaced, so Settings.load always takes the supplier path and re-reads
        // config.yaml, including on reload.
        this.configuration = Optional.empty();
        this.settings = new Settings();

        // Assumed current until the update check reports a different version string.
        isServerUpToDate = true;
        latestVersion = null;
    }

    @Override
    public void load() {
        // Runs before the PlaceholderAPI check, so settings and the update check happen even when
        // the plugin is then disabled.
        settings.load(this);
        checkVersion();

        // Make sure PlaceholderAPI is enabled
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            // Returning here skips every registration, so every service and mechanic getter stays
            // null.
            Bukkit.getPluginManager().disablePlugin(this);

            log.info("PlaceholderAPI not found! Disabling plugin...");
            return;
        }

        this.servicesController.register(this.commandService = new CommandService<>(this));
        this.servicesController.register(this.messageService = new MessageService(this));
        this.servicesController.register(this.hologramService = new HologramService<>(this));
        
        // Load mechanics
        this.mechanicsController.register(this.mineBlockMechanic = new MineBlockMechanic(this));
        // Takes the MineBlockMechanic created on the line above, so it must stay after that
        // registration.
        this.mechanicsController.register(new BlockMechanic(this, mineBlockMechanic));
        this.mechanicsController.register(this.rewardsMechanic = new RewardsMechanic(this));
        this.mechanicsController.register(this.menuMechanic = new MenuMechanic(this));
        this.mechanicsController.register(this.commandsMechanic = new CommandsMechanic(this));
    }

    @Override
    public void enable() {
        // Load economy if available; Vault and the economy plug-ins register it in their own
        // onEnable, which runs before this one (a soft dependency) but after every onLoad.
        if (!setupEconomy()) {
            // On failure econ is left as it was: null unless an earlier call set it.
            log.error("No Vault or Economy dependency found! The buying future will be disabled!");
        }

        // Enable updater
        new Updater(this);
        // Enable metrics
        new Metrics(this, 17984);

        // Enable PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Registers the %emineblocks_...% placeholders with PlaceholderAPI.
            new PlaceholderExt().register();
        }
    }

    @Override
    public void disable() {

    }

    public void checkVersion() {
        // The callback compares the reported version with this plugin's description version,
        // ignoring case; for example, 1.2 against 1.3 marks the server out of date.
        UpdateCheckUtil.getVersion(this, (serverVersion) -> {
            if (!serverVersion.equalsIgnoreCase(this.getDescription().getVersion()))
                isServerUpToDate = false;
            // Stored whether or not it matches. isServerUpToDate is only ever cleared here, never
            // set back to true.
            latestVersion = serverVersion;
        }, 108664);
    }

    /**
     * Static, so it is shared by every instance and read back by getEconomy.
     */
    private static Economy econ = null;

    /**
     * Returns true only when Vault is installed and some plugin has registered an Economy service;
     * the provider is then kept in econ.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return true;
    }

    public Economy getEconomy() {
        return econ;
    }

    @Override
    @Nullable
    public ControllerManager getServicesController() {
        return this.servicesController;
    }

    @Override
    @Nullable
    public ControllerManager getMechanicsController() {
        return this.mechanicsController;
    }

    @Override
    public Logger getPluginLogger() {
        return log;
    }

    /**
     * Re-reads config.yaml into the same Settings object; services and mechanics are not rebuilt.
     */
    public void reload() {
        this.settings.load(this);
    }

    @Override
    public AuxStorage getStorage() {
        return storage;
    }

    @Override
    @NotNull
    public Optional<AStore> getConfiguration() {
        return configuration;
    }

    public Settings getSettings() {
        return settings;
    }

    public CommandService<MineBlocksPlugin> getCommandService() {
        return commandService;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public CommandsMechanic getCommandsMechanic() {
        return commandsMechanic;
    }

    public HologramService<MineBlocksPlugin> getHologramService() {
        return hologramService;
    }

    public MineBlockMechanic getMineBlockMechanic() {
        return mineBlockMechanic;
    }

    public RewardsMechanic getRewardsMechanic() {
        return rewardsMechanic;
    }

    public MenuMechanic getMenuMechanic() {
        return menuMechanic;
    }

    public boolean isServerUpToDate() {
        return this.isServerUpToDate;
    }

    @Nullable
    public String getLatestVersion() {
        return this.latestVersion;
    }

    /**
     * Inner class, so load can reach the plugin's configuration and settings fields.
     */
    public class Settings implements IUseCodec {

        /**
         * Both start false; decode in load is the only shown code that sets them.
         */
        @VariableKey(value = "enabled")
        private boolean enabled;
        @VariableKey(value = "check-for-updates")
        private boolean checkForUpdates;

        public void load(@NotNull MineBlocksPlugin plugin) {
            // Optional.or runs the supplier only when configuration is empty, which it always is.
            // A failing provideYaml is logged and yields empty, so ifPresent does nothing and the
            // previous values remain.
            MineBlocksPlugin.this.configuration.or(() -> {
                try {
                    return Optional.of(plugin.getStorage().provideYaml("resources", "config.yaml", true).prepare());
                } catch (Exception e) {
                    log.error("Couldn't provide configuration", e);
                }
                return Optional.empty();
            }).ifPresent((config) -> {
                AuxData data = config.getData();

                // Data may be null even after prepare returns, and the settings then keep their
                // earlier values.
                if (data == null) {
                    log.error("Couldn't load configuration [config.yaml]");
                    return;
                }

                // Decodes into the outer settings field, which is the same object load is called
                // on from the plugin.
                MineBlocksPlugin.this.settings.decode(data);
            });
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isCheckForUpdates() {
            return checkForUpdates;
        }
    }
}
