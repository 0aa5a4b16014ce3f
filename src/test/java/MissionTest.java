/*
 * Drives the tutorial mission through its stages on a fresh game, checking that each stage's text
 * comes only once its condition holds (being at a solid, holding enough cash, owning a ship,
 * destroying a pirate) and that waypoints, cash and ship behaviour change with it. reaches waits
 * for a stage's text and dismisses it, at parks the player on a solid, and briefing reads the
 * current mission's title back through the services list. Tests that start mid-tutorial set
 * mission.time_index directly.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The tutorial's stages. */
public class MissionTest extends Emulator {
    Mission mission;

    @Before public void start_game(){
	new_game();
	mission = game.mission;
    }

    /** Waits for the stage's text, and closes it. */
    void reaches(int stage){
	String title = Definitions.MISSIONS_TEXT[stage][0];
	// The == compares references, so the shown title must be the very String held in
	// MISSIONS_TEXT.
	assertTrue(wait_until(() -> section(game) == GCanvas.SECTION_TEXT && game.text_title == title));
	// The last text moves the index past the stages, to 13.
	assertEquals(stage == 12 ? 13 : stage, mission.time_index);
	assertTrue(lines_fit(game));
	press(game, Canvas.FIRE);
	// Waiting for the title to change keeps the next reaches call from matching the text just
	// closed.
	assertTrue(wait_until(() -> game.text_title != title || section(game) == GCanvas.SECTION_GAME));
    }

    void at(int solid){
	park(game, game.solids[solid].loc_x, game.solids[solid].loc_y);
    }

    /** Ship service 8 tells the current mission. */
    String briefing(){
	press(game, Canvas.UP);
	press(game, Canvas.GAME_A);
	open_service(game, 3);
	// Read before FIRE closes the text and GAME_A returns to the game.
	String title = game.text_title;
	press(game, Canvas.FIRE);
	press(game, Canvas.GAME_A);
	return title;
    }

    @Test public void first_stages_advance_and_are_told_again(){
	assertEquals(0, mission.time_index);
	assertEquals(game.solids[2].loc_x, game.waypoint.destination_x);
	assertTrue(game.map.solidVisible(2));
	at(2);
	reaches(1);
	assertEquals(Definitions.MISSIONS_TEXT[1][0], briefing());
	player.cash = 1000;
	reaches(2);
	assertEquals(game.solids[3].loc_y, game.waypoint.destination_y);
	assertTrue(game.map.solidVisible(3));
    }

    @Test public void later_stages_wait_for_their_conditions(){
	mission.time_index = 2;
	// 999 at solid 3 leaves the stage at 2 after 200 ms; 1000 then advances it, so the threshold
	// is 1000.
	player.cash = 999;
	at(3);
	sleep(200);
	assertEquals(2, mission.time_index);
	player.cash = 1000;
	reaches(3);
	assertFalse(game.waypoint.destination_valid());
	at(5);
	reaches(4);
	assertEquals(200, player.cash);
	assertEquals(0, player.weapon_type);
	player.cash = 10000;
	reaches(5);
	assertEquals(game.solids[5].loc_x, game.waypoint.destination_x);
	player.set_ship_type(2);
	reaches(6);
	at(0);
	reaches(7);
	// 150 does not advance stage 7 but 200 does, and stage 8 then takes all 200, leaving 0.
	player.cash = 150;
	at(5);
	sleep(200);
	assertEquals(7, mission.time_index);
	player.cash = 200;
	reaches(8);
	assertEquals(0, player.cash);
	assertEquals(1, game.ships[12].behavior);
	game.ships[12].increase_damage(game.ships[12].damage_max);
	reaches(9);
	assertEquals(0, game.ships[12].behavior);
	at(3);
	reaches(10);
	reaches(11);
	at(0);
	reaches(12);
	assertEquals(13, mission.time_index);
	assertEquals(636, player.cash);
	assertEquals("No current mission", briefing());
    }

    @Test public void destroying_the_patrolling_pirate_skips_to_the_return(){
	at(3);
	mission.time_index = 7;
	// Destroying ship 14 at stage 7 jumps straight to stage 11's text.
	game.ships[14].increase_damage(game.ships[14].damage_max);
	reaches(11);
    }
}
