/*
 * Keeps a list of players without duplicates under Player.equals, meaning the same bluetoothId,
 * and hands out copies of it.
 */
package com.dratetix.tiwtiw.domain.model;

import java.util.ArrayList;
import java.util.List;

public class PlayerRepository {
    private final List<Player> players = new ArrayList<>();

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public List<Player> getPlayers() {
        // Callers get a new list, so changing it leaves the repository as it was.
        return new ArrayList<>(players);
    }
}
