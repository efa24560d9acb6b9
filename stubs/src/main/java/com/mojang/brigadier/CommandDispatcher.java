// Stand-in for Brigadier's CommandDispatcher: a tree of literal commands, run by their words.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        LiteralArgumentBuilder<S> existing = root.getChildren().get(command.getLiteral());
        if (existing == null) {
            root.then(command);
        } else {
            command.getChildren().values().forEach(existing::then);
            if (command.getCommand() != null) existing.executes(command.getCommand());
        }
    }

    /** Follows the words of the input down the tree and runs the command of the last one. */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        // Only literal words split on spaces are matched here; Brigadier also parses arguments,
        // checks requirements and follows redirects.
        for (String word : input.trim().split("\\s+")) {
            node = node.getChildren().get(word);
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input));
    }
}
