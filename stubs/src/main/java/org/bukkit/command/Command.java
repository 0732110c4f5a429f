// Stand-in for the Bukkit API: a command that a plug-in declared.
package org.bukkit.command;

public class Command {
}
