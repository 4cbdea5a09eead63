// Stand-in for the Bukkit API: the stand-in server has no world, so a location is only handed on.
package org.bukkit;

public class Location {
}
