/*
 * Shows each known Player in the platform's two-line list row, with the name on the first line and
 * the header text on the second.
 */
package com.dratetix.tiwtiw.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratetix.tiwtiw.domain.model.Player;

import java.util.List;

class PlayersAdapter extends ArrayAdapter<Player> {
    final GameBluetoothController controller;

    PlayersAdapter(GameBluetoothController controller, Context context, List<Player> players) {
        // text1 is the field ArrayAdapter fills itself from toString; getView overwrites it with
        // the name.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, players);
        this.controller = controller;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super reuses convertView when given one, so both lines are set again for every position.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).header);
        return view;
    }
}
