/*
 * Registers a command with two aliases and a console handler on a started test server. It then
 * runs console lines to check which ones reach the handler and what sender name, label and
 * arguments the handler sees.
 */
package cz.bralera.core.services.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cz.bralera.mineblocks.TestServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleHandlerTest {

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void consoleLineRunsTheConsoleHandler() throws Exception {
        server = TestServer.start(folder);
        List<String> runs = new ArrayList<>();
        Command command = new Command();
        command.withAliases("greet", "hi")
                .setConsoleHandler((sender, args, label) -> runs.add(sender.getName() + " " + label + " " + String.join(",", args)));
        command.register(CommandService.class);

        server.consoleCommand("greet Steve now");
        // Alias matching ignores case and the label is passed on as typed; with no arguments the
        // join gives an empty string, which leaves the trailing space.
        server.consoleCommand("HI");
        // greeting is not an alias, so the handler is not run.
        server.consoleCommand("greeting Alex");

        // Looking the command up by its second alias returns the instance that was registered.
        assertSame(command, TestServer.plugin().getCommandService().getCommand("hi"));
        assertEquals(List.of("CONSOLE greet Steve,now", "CONSOLE HI "), runs);
    }
}
