/*
 * Plays the running game through Emulator to check combat: shots and hits, kills and respawns,
 * patrols and pirate chases, the loss of a ship, and salvage. A new game starts before each test.
 * NPCs and the player are placed and their fields set directly, shots are fired with the FIRE key,
 * and each outcome is awaited with wait_until, because the game loop changes state on its own
 * thread. Private sprite arrays are read by reflection, so these tests depend on GCanvas field
 * names such as "explosions" and "salvage".
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

/** Shots, the other ships and their wrecks. */
public class CombatTest extends Emulator {

    @Before public void start_game(){
	new_game();
    }

    /** Holds a ship still, centred on a point. */
    NPC still(int index, int x, int y){
	NPC ship = game.ships[index];
	ship.speed = 0;
	// The sprite is placed by its top-left corner, so 16 is taken off to centre a 32 pixel ship,
	// as park does for the player.
	ship.setPosition(x - 16, y - 16);
	return ship;
    }

    boolean any_visible(String sprites){
	Sprite[] list = (Sprite[])get(game, GCanvas.class, sprites);
	for (int i = 0; i < list.length; i++)
	    if (list[i].isVisible()) return true;
	return false;
    }

    @Test public void shots_hit_destroy_and_ships_respawn(){
	park(game, 600, 500);
	player.set_weapon_type(0);
	// The target sits still, 60 pixels straight north of the parked player.
	NPC ship = still(0, 600, 440);
	assertEquals(0, game.sound_fire.getMediaTime());
	press(game, Canvas.FIRE);
	// The laser sound has played.
	assertTrue(wait_until(() -> game.sound_fire.getMediaTime() > 0));
	// One Pulse laser hit on an undamaged ship leaves its damage at exactly 10.
	assertTrue(wait_until(() -> ship.damage == Definitions.PROJECTILE_POWER[0]));
	assertTrue(any_visible("explosions"));
	// Puts the ship back in place, one point short of damage_max, so the next hit destroys it.
	still(0, 600, 440).damage = ship.damage_max - 1;
	int renown = player.renown;
	press(game, Canvas.FIRE);
	assertTrue(wait_until(() -> ship.dead()));
	assertFalse(ship.isVisible());
	// Destroying this ship costs the player 2 renown.
	assertEquals(renown - 2, player.renown);
	assertTrue(any_visible("salvage"));
	// The counter is cut to 2 so the ship comes back well inside the 5 s wait.
	ship.respawn_counter = 2;
	assertTrue(wait_until(() -> ship.isVisible()));
	assertEquals(0, ship.damage);
	// At the nearest planet, give or take the frame it has flown since.
	assertTrue(Math.abs(ship.get_center_x() - game.solids[0].loc_x) + Math.abs(ship.get_center_y() - game.solids[0].loc_y) <= 20);
    }

    @Test public void ships_patrol_back_and_forth_and_pirates_chase_and_fire(){
	NPC trader = game.ships[4];
	int last = trader.waypoints.length - 1;
	trader.waypoint = last;
	trader.setPosition(trader.waypoints[last][0], trader.waypoints[last][1]);
	// Starting at the last waypoint, the trader turns around: waypoint_increment goes false and it
	// heads for the one before.
	assertTrue(wait_until(() -> !trader.waypoint_increment && trader.waypoint == last - 1));
	int x = trader.getX();
	// Heading back, it moves west by more than 10 pixels.
	assertTrue(wait_until(() -> trader.getX() < x - 10));

	// A pirate leaves a barge alone...
	NPC pirate = game.ships[15];
	player.set_ship_type(0);
	park(game, pirate.get_center_x() + 50, pirate.get_center_y());
	sleep(500);
	assertEquals(2, pirate.mode);
	// ...but chases and fires at any other ship.
	player.set_ship_type(1);
	park(game, pirate.get_center_x() + 50, pirate.get_center_y());
	assertTrue(wait_until(() -> pirate.mode == 3));
	assertTrue(wait_until(() -> player.damage > 0));
    }

    @Test public void a_lost_ship_leaves_a_barge_and_a_wrecked_barge_is_towed(){
	player.storage.add_item(5, 3, player.storage_max);
	player.cash = 1000;
	park_in_debris(game);
	wait_for_section(game, GCanvas.SECTION_TEXT);
	assertEquals(Definitions.TEXT_ABANDON_SHIP[0], game.text_title);
	assertEquals(0, player.ship_type);
	assertEquals(0, player.storage.amount[5]);
	press(game, Canvas.FIRE);
	assertTrue(wait_until(() -> game.text_title == Definitions.TEXT_SHIPWRECKED[0]));
	// The shipwreck takes part of the cash, so from 1000 more than 500 remains.
	assertTrue(player.cash > 500 && player.cash <= 1000);
	assertEquals(0, player.damage);
	assertEquals(game.solids[0].loc_x, player.get_center_x());
	assertEquals(game.solids[0].loc_y, player.get_center_y());
	// With 1$ nothing is taken.
	press(game, Canvas.FIRE);
	player.cash = 1;
	park_in_debris(game);
	wait_for_section(game, GCanvas.SECTION_TEXT);
	assertEquals(1, player.cash);
    }

    @Test public void salvage_pays_cash_and_fills_the_hold_as_far_as_it_goes(){
	// Two wrecks on one spot are taken in one frame.
	game.add_salvage(600, 500, 1);
	game.add_salvage(600, 500, 1);
	Salvage[] wrecks = (Salvage[])get(game, GCanvas.class, "salvage");
	wrecks[0].cash = 30;
	wrecks[0].storage.amount = new int[9];
	wrecks[1].cash = 70;
	wrecks[1].storage.amount = new int[]{0, 0, 0, 0, 0, 2, 0, 4, 1};
	// Fills the hold to 3 short of storage_max with water, so the wrecks' goods only partly fit.
	player.storage.add_item(6, player.storage_max - 3, player.storage_max);
	park(game, 600, 500);
	wait_for_section(game, GCanvas.SECTION_TEXT);
	assertEquals(Definitions.TEXT_SALVAGE[0], game.text_title);
	String text = String.join("\n", game.text_lines);
	assertTrue(text.endsWith("\nFood: 2\nMedicine: 1"));
	assertEquals(600, player.cash);
	assertEquals(2, player.storage.amount[5]);
	assertEquals(1, player.storage.amount[7]);
	// Food 2 and medicine 1 fill the 3 free places, so the scrap stays behind.
	assertEquals(0, player.storage.amount[8]);
	assertFalse(wrecks[0].isVisible() || wrecks[1].isVisible());
	press(game, Canvas.FIRE);
	assertEquals(GCanvas.SECTION_GAME, section(game));
    }
}
