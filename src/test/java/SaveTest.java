import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Saving on leaving the game and loading on the next Play. */
public class SaveTest extends Emulator {

    /** The game's whole state, as it saves it. */
    static String state(GCanvas game){
	StringBuffer s = new StringBuffer();
	s.append(game).append(' ').append(game.player).append(' ').append(game.player.storage)
	    .append(' ').append(game.map).append(' ').append(game.mission).append(' ')
	    .append(game.player.storage.total_amount);
	for (int i = 0; i < game.solids.length; i++)
	    s.append(' ').append(game.solids[i]);
	for (int i = 0; i < game.ships.length; i++)
	    s.append(' ').append(game.ships[i]);
	return s.toString();
    }

    static int records() throws Exception {
	RecordStore store = RecordStore.openRecordStore("sol_gamedata", false);
	int n = store.getNumRecords();
	store.closeRecordStore();
	return n;
    }

    @Test public void leaving_saves_and_play_restores_everything() throws Exception {
	to_main_menu();
	GCanvas game = play();
	Player player = game.player;
	park(game, 1200, 1200);
	player.set_ship_type(2);
	player.set_weapon_type(3);
	player.storage.add_item(4, 7, player.storage_max);
	player.damage = 12;
	player.renown = -6;
	player.cash = 4321;
	player.turn_left();
	game.map_current_solid = 4;
	game.mission.time_index = 8;
	game.solids[6].storage.amount[8] = 17;
	game.ships[11].respawn_counter = 300;
	game.ships[3].waypoint_increment = false;
	sleep(100);
	command("Exit");
	String saved = state(game);
	assertEquals(29, records());
	// The map is partly hidden, its last cell too.
	assertFalse(game.map.cellVisible(49, 49));
	// A game loads its save as it is made; the ships move on once it runs.
	GCanvas loaded = new GCanvas();
	assertEquals(saved, state(loaded));
	assertEquals(1, loaded.ships[12].behavior);
	assertFalse(loaded.ships[11].isVisible());
	assertEquals(game.solids[4].loc_x, loaded.waypoint.destination_x);
	game = play();
	assertEquals(4321, game.player.cash);
	// Closing the MIDlet saves too.
	game.player.cash = 99;
	restart();
	dismiss_splash();
	assertEquals(99, play().player.cash);
    }

    @Test public void saved_data_of_the_wrong_length_is_skipped() throws Exception {
	to_main_menu();
	GCanvas game = play();
	command("Exit");
	String[] data = new String[29];
	data[0] = "3|1";
	data[1] = "100|100|2|0|0|0|7777";
	data[2] = "1|2";
	data[3] = "#" + game.map.toString().substring(1).replace('5', '0');
	data[4] = "4";
	for (int i = 5; i < 12; i++)
	    data[i] = "1";
	for (int i = 12; i < 29; i++)
	    data[i] = "9000|9000|0|1";
	StoredData.save_data(data);
	game = play();
	assertEquals(0, game.map_current_solid);
	assertEquals(500, game.player.cash);
	assertEquals(0, game.player.storage.total_amount);
	assertEquals(4, game.mission.time_index);
	assertTrue(game.map.cellVisible(49, 49));
	assertEquals(60, game.solids[0].storage.amount[5]);
	assertTrue(game.ships[16].getX() < 2400);
	command("Exit");
	// A save of another block count is left alone as a whole.
	StoredData.save_data(new String[]{"4"});
	assertEquals(2, play().map_current_solid);
    }
}
