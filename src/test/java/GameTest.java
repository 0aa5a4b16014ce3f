/*
 * Plays the running game through Emulator to check flying and the menus reached from it: steering,
 * the view following the ship, the border, debris damage and the drawn bars. It also covers the
 * planet and ship service lists, the wrapped and scrolled description text, the ship and cargo
 * screens, and the map. Checks are made on the fields GCanvas exposes and, through shows_text and
 * shows_colour, on pixels of the last drawn frame. Because of this, screen offsets such as 37, 52
 * and row_height tie the tests to the game's drawing layout.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** Flying and the ship's and planets' screens. */
public class GameTest extends Emulator {
    /**
     * Pitch of the rows in the game's lists: the default font's height plus one pixel.
     */
    int row_height;

    @Before public void start_game(){
	new_game();
	row_height = Font.getDefaultFont().getHeight() + 1;
    }

    /** Opens the ship's own services, away from any planet's. */
    void ship_services(){
	// UP makes the speed 1, and GAME_A then opens the ship's own services instead of those of the
	// planet below.
	press(game, Canvas.UP);
	press(game, Canvas.GAME_A);
	assertSame(game.services_ship_services, game.services_ids);
    }

    @Test public void flying_steers_follows_bounces_and_draws(){
	int bottom = game.screen_y - 12;
	// The nearest planet's name is centred in a strip that starts at x 12 and is screen_x - 43
	// wide, 12 pixels above the bottom. For example, on a 176 pixel screen the centre is at x 78.
	assertTrue(shows_text(game, "Arronax", 12 + (game.screen_x - 43) / 2, bottom, Graphics.BOTTOM | Graphics.HCENTER));
	press(game, Canvas.UP);
	press(game, Canvas.RIGHT);
	assertEquals(1, player.speed);
	assertEquals(1, player.direction);
	// Each ship type has 8 frames, one per direction. The starting Shuttle (type 1) heading in
	// direction 1 shows frame 9.
	assertEquals(player.ship_type * 8 + 1, player.getFrame());
	int x = player.getX(), y = player.getY();
	// Direction 1 moves the ship right and up at once.
	assertTrue(wait_until(() -> player.getX() > x + 3 && player.getY() < y - 3));
	// The view keeps the ship in its middle.
	assertTrue(wait_until(() -> game.view_x + (game.screen_x - 32) / 2 == player.getX()));
	// speed_max presses from speed 1 would overshoot, so the speed must stop at speed_max.
	for (int i = 0; i < player.speed_max; i++)
	    press(game, Canvas.UP);
	assertEquals(player.speed_max, player.speed);
	// The speed bar is full, the damage bar empty.
	assertTrue(shows_colour(game, 0x00ff00, game.screen_x - 6, game.screen_y - 11));

	// Away from the planets the arrow points south-west, to M'tsera.
	park(game, 600, 500);
	assertTrue(shows_colour(game, 0x40e0e0, 12, game.screen_y - 18));

	// The west border sends the ship back east.
	park(game, 60, 1000);
	// Direction 6 points west, into the border; the ship bounces back to direction 2, east.
	player.direction = 6;
	player.speed = 3;
	assertTrue(wait_until(() -> player.direction == 2));
	assertTrue(player.getX() >= 44);

	// Debris deals 5 a frame.
	park_in_debris(game);
	// At 5 a frame, damage of 10 or more means at least two frames in the debris.
	assertTrue(wait_until(() -> player.damage >= 10));
	park(game, 600, 500);
	// Only debris hit the ship, so its damage is a multiple of 5.
	assertEquals(0, player.damage % 5);
	assertTrue(shows_colour(game, 0xff0000, game.screen_x - 17, 10));
    }

    @Test public void services_of_the_planet_at_speed_zero_else_the_ship(){
	press(game, Canvas.GAME_A);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
	assertEquals(0, game.services_current_solid);
	// At speed 0 over Arronax, the list is the very array SOLID_SERVICES[0], not a copy, so
	// assertSame holds.
	assertSame(Definitions.SOLID_SERVICES[0], game.services_ids);
	assertTrue(shows_text(game, Definitions.SOLID_SERVICE_NAMES[game.services_ids[1]], 37, 52 + row_height, Graphics.TOP | Graphics.LEFT));
	// Arronax offers two services. Four DOWN presses stop at the last entry instead of wrapping,
	// and UP then moves to the first.
	for (int i = 0; i < 4; i++)
	    press(game, Canvas.DOWN);
	assertEquals(game.services_ids.length - 1, game.services_selected);
	press(game, Canvas.UP);
	assertEquals(game.services_ids.length - 2, game.services_selected);
	press(game, Canvas.GAME_B);
	assertEquals(GCanvas.SECTION_GAME, section(game));
	ship_services();
	// A services_current_solid of -1 marks the ship's own list.
	assertEquals(-1, game.services_current_solid);
	press(game, Canvas.GAME_D);
	assertEquals(GCanvas.SECTION_GAME, section(game));
    }

    @Test public void description_wraps_scrolls_and_closes(){
	press(game, Canvas.GAME_A);
	open_service(game, 0);
	assertEquals(GCanvas.SECTION_TEXT, section(game));
	assertEquals("Arronax", game.text_title);
	assertTrue(lines_fit(game));
	StringBuffer text = new StringBuffer();
	for (int i = 0; i < game.text_lines.length; i++)
	    text.append(i > 0 ? " " : "").append(game.text_lines[i]);
	// Joining the lines with single spaces gives back the description, so wrapping only breaks at
	// spaces and drops them.
	assertEquals(Definitions.SOLID_DESCRIPTIONS[0], text.toString());
	assertTrue(shows_text(game, game.text_lines[0], 13, 42, Graphics.TOP | Graphics.LEFT));
	// Holding DOWN for 2 s scrolls to the end. There text_pos equals text_pos_max, a negative
	// offset.
	hold(game, Canvas.DOWN, 2000);
	assertTrue(game.text_pos_max < 0);
	assertEquals(game.text_pos_max, game.text_pos);
	// Holding UP for 400 ms scrolls part of the way back.
	hold(game, Canvas.UP, 400);
	assertTrue(game.text_pos > game.text_pos_max);
	press(game, Canvas.FIRE);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }

    @Test public void about_ship_shows_damage_storage_speed_and_armament(){
	ship_services();
	// In the ship's list, entry 0 is the map, entry 1 this screen and entry 2 the cargo.
	open_service(game, 1);
	assertEquals(GCanvas.SECTION_ABOUT_SHIP, section(game));
	int right = game.screen_x - 22;
	assertTrue(shows_text(game, "0 / " + player.damage_max, right, 52, Graphics.TOP | Graphics.RIGHT));
	assertTrue(shows_text(game, "0 / " + player.storage_max, right, 52 + row_height, Graphics.TOP | Graphics.RIGHT));
	assertTrue(shows_text(game, "" + player.speed_max, right, 52 + 2 * row_height, Graphics.TOP | Graphics.RIGHT));
	// The weapon name sits on the sixth row, centred.
	assertTrue(shows_text(game, "None installed", game.screen_x / 2, 52 + 5 * row_height, Graphics.TOP | Graphics.HCENTER));
	player.set_weapon_type(0);
	assertTrue(shows_text(game, Definitions.PROJECTILE_NAMES[0], game.screen_x / 2, 52 + 5 * row_height, Graphics.TOP | Graphics.HCENTER));
	press(game, Canvas.GAME_C);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }

    @Test public void cargo_lists_what_is_held_and_scrolls(){
	for (int i = 0; i < 9; i++)
	    player.storage.add_item(i, 1, player.storage_max);
	ship_services();
	open_service(game, 2);
	assertEquals(GCanvas.SECTION_CARGO, section(game));
	assertEquals(9, game.shop_ids.length);
	// Nine DOWN presses stop the selection on the last visible slot and shift the list so the
	// ninth item ends there. With 5 slots, the shift is 4, and Titanium is drawn on the top row.
	for (int i = 0; i < 9; i++)
	    press(game, Canvas.DOWN);
	assertEquals(game.shop_max_slots - 1, game.shop_selected);
	assertEquals(9 - game.shop_max_slots, game.shop_item_shift);
	assertTrue(shows_text(game, Definitions.RESOURCE_NAMES[game.shop_item_shift], 37, 52, Graphics.TOP | Graphics.LEFT));
	press(game, Canvas.GAME_A);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }

    @Test public void map_reveals_the_path_and_browses_planets(){
	// 1200 / 48 = 25, so the parked ship sits in map cell (25, 25), and that cell becomes visible.
	park(game, 1200, 1200);
	assertTrue(game.map.cellVisible(25, 25));
	assertFalse(game.map.cellVisible(40, 40));
	ship_services();
	open_service(game, 0);
	assertEquals(GCanvas.SECTION_MAP, section(game));
	int bottom = game.screen_y - 12;
	// The first mission revealed M'tsera and pointed the waypoint there.
	assertEquals(2, game.map_current_solid);
	press(game, Canvas.RIGHT);
	assertEquals(3, game.map_current_solid);
	// Solid 3 is not yet revealed, so it is shown as "Unknown #3" and the waypoint is cleared.
	assertFalse(game.waypoint.destination_valid());
	assertTrue(shows_text(game, "Unknown #3", game.screen_x / 2, bottom, Graphics.HCENTER | Graphics.BOTTOM));
	press(game, Canvas.LEFT);
	// Going back to M'tsera sets the waypoint to its centre.
	assertEquals(game.solids[2].loc_x, game.waypoint.destination_x);
	assertEquals(game.solids[2].loc_y, game.waypoint.destination_y);
	assertTrue(shows_text(game, "M'tsera", game.screen_x / 2, bottom, Graphics.HCENTER | Graphics.BOTTOM));
	press(game, Canvas.LEFT);
	press(game, Canvas.LEFT);
	press(game, Canvas.LEFT);
	// From M'tsera (2), three LEFT presses pass 1 and 0 and wrap round to solid 6.
	assertEquals(6, game.map_current_solid);
	press(game, Canvas.GAME_A);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }
}
