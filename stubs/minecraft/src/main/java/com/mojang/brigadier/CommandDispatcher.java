// Stand-in for brigadier's CommandDispatcher: literal commands only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Matches the whole trimmed input to one literal; brigadier parses nodes and arguments.
        Command<S> command = commands.get(input.trim());
        if (command == null) {
            throw new CommandSyntaxException("Unknown command: " + input);
        }
        return command.run(new CommandContext<>());
    }
}
