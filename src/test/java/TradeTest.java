/*
 * Exercises trading at planet shops, the shipyard and the upgrade shop, starting each test from a
 * new game at Arronax (solid 0). shop opens the shop service and moves the cursor to a resource;
 * buys and sales pile up in shop_item_delta and touch cash and cargo only when leave presses
 * GAME_A back to the services list. In the shop LEFT buys one, RIGHT sells one and FIRE buys as
 * many as fit or, after a buy, sells all held. Sold-out stock returns after regeneration_counter
 * runs down while the game section runs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The shop, the shipyard and the upgrades. */
public class TradeTest extends Emulator {
    /**
     * Resource indices into Storage.amount and shop_ids.
     */
    static final int PLASTIC = 0, FOOD = 5, WATER = 6;
    Storage arronax;

    @Before public void start_game(){
	new_game();
	arronax = game.solids[0].storage;
    }

    /** Opens the shop of the planet the ship is at, with a resource selected. */
    void shop(int resource){
	// GAME_A is pressed only from the game section, since it also leaves the services list.
	if (section(game) == GCanvas.SECTION_GAME)
	    press(game, Canvas.GAME_A);
	// The cursor keeps its place in the services list.
	press(game, Canvas.UP);
	open_service(game, 1);
	assertEquals(GCanvas.SECTION_SHOP, section(game));
	// The index adds the scroll shift to the visible row; the loop stops after 9 presses so a
	// missing resource cannot loop forever.
	for (int i = 0; i < 9 && game.shop_ids[game.shop_selected + game.shop_item_shift] != resource; i++)
	    press(game, Canvas.DOWN);
    }

    void leave(){
	press(game, Canvas.GAME_A);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }

    @Test public void trade_is_pending_until_the_shop_is_left(){
	player.damage = 30;
	shop(FOOD);
	// Opening the shop repairs the ship, from 30 damage to 0.
	assertEquals(0, player.damage);
	// Three buys and one sale net 2 units, yet nothing moves until the shop is left.
	press(game, Canvas.LEFT);
	press(game, Canvas.LEFT);
	press(game, Canvas.LEFT);
	press(game, Canvas.RIGHT);
	assertEquals(500, player.cash);
	assertEquals(0, player.storage.amount[FOOD]);
	assertEquals(60, arronax.amount[FOOD]);
	leave();
	// 500 - 480 = 20 for 2 food, so Arronax sells food at 10 each.
	assertEquals(480, player.cash);
	assertEquals(2, player.storage.amount[FOOD]);
	assertEquals(2, player.storage.total_amount);
	assertEquals(58, arronax.amount[FOOD]);
	// Stock comes back 950 frames later; the count is cut short here.
	assertEquals(950, game.solids[0].regeneration_counter);
	game.solids[0].regeneration_counter = 3;
	press(game, Canvas.GAME_A);
	// Returning to the game lets frames run; the stock refills to 60 and the counter rests at -1.
	assertTrue(wait_until(() -> arronax.amount[FOOD] == 60));
	assertEquals(-1, game.solids[0].regeneration_counter);
    }

    @Test public void trade_between_planets_earns_money(){
	shop(FOOD);
	// Buying all takes 20 food for 200, leaving 300.
	press(game, Canvas.FIRE);
	leave();
	assertEquals(20, player.storage.amount[FOOD]);
	assertEquals(300, player.cash);
	press(game, Canvas.GAME_A);
	assertEquals(GCanvas.SECTION_GAME, section(game));
	park(game, game.solids[2].loc_x, game.solids[2].loc_y);
	// Reaching M'tsera brings the next mission's text.
	wait_for_section(game, GCanvas.SECTION_TEXT);
	press(game, Canvas.FIRE);
	shop(FOOD);
	press(game, Canvas.FIRE);
	leave();
	// Selling the 20 at M'tsera raises 300 to 1000, 35 each.
	assertEquals(1000, player.cash);
	assertEquals(0, player.storage.total_amount);
	assertEquals(20, game.solids[2].storage.amount[FOOD]);
    }

    @Test public void buying_all_stops_at_cargo_room_cash_and_stock(){
	shop(FOOD);
	press(game, Canvas.FIRE);
	// 20 fit in the hold, though cash and stock allow more.
	assertEquals(20, game.shop_item_delta[game.shop_selected][0]);
	// Another buy finds no room; a sale takes all that is held.
	press(game, Canvas.LEFT);
	press(game, Canvas.FIRE);
	assertEquals(0, game.shop_item_delta[game.shop_selected][0]);
	// With 100 cash at 10 each, buying all gets 10.
	player.cash = 100;
	press(game, Canvas.FIRE);
	assertEquals(10, game.shop_item_delta[game.shop_selected][0]);
	leave();
	assertEquals(10, player.storage.amount[FOOD]);
	assertEquals(0, player.cash);
	// With room for 100, Arronax's 40 water caps the buy, giving 40 plus the 10 food = 50 held.
	player.storage_max = 100;
	player.cash = 10000;
	shop(WATER);
	press(game, Canvas.FIRE);
	assertEquals(40, game.shop_item_delta[game.shop_selected + game.shop_item_shift][0]);
	leave();
	assertEquals(0, arronax.amount[WATER]);
	assertEquals(50, player.storage.total_amount);
    }

    @Test public void buying_or_selling_one_needs_cash_room_stock_or_cargo(){
	// 5 cash cannot buy a food at 10, and with no cargo the sale does nothing.
	player.cash = 5;
	shop(FOOD);
	press(game, Canvas.LEFT);
	press(game, Canvas.RIGHT);
	leave();
	assertEquals(5, player.cash);
	assertEquals(0, player.storage.total_amount);
	player.cash = 500;
	shop(PLASTIC);
	// Buying one plastic leaves cash at 500, the no-stock case.
	press(game, Canvas.LEFT);
	leave();
	assertEquals(500, player.cash);
	// 20 water fills the hold, so one food finds no room.
	player.storage.add_item(WATER, 20, player.storage_max);
	shop(FOOD);
	press(game, Canvas.LEFT);
	leave();
	assertEquals(0, player.storage.amount[FOOD]);
	assertEquals(500, player.cash);
    }

    /** Buys all of Arronax's water, and leaves the game, which saves it. */
    void buy_out_and_exit(){
	player.storage_max = 100;
	player.cash = 10000;
	shop(WATER);
	press(game, Canvas.FIRE);
	leave();
	assertEquals(0, game.solids[0].storage.amount[WATER]);
	press(game, Canvas.GAME_A);
	command("Exit");
    }

    @Test public void markets_start_full_after_clear_and_refill_after_a_load(){
	buy_out_and_exit();
	// Clearing game data from the settings makes the next game start with Arronax's water full at
	// 40.
	choose(2);
	choose(0);
	command("Back");
	game = play();
	player = game.player;
	assertEquals(40, game.solids[0].storage.amount[WATER]);
	buy_out_and_exit();
	// A loaded game keeps the sold-out stock at 0 until the refill count ends.
	game = play();
	assertEquals(0, game.solids[0].storage.amount[WATER]);
	// The refill after a load comes 950 frames later; the count is cut short here.
	game.solids[0].regeneration_counter = 3;
	assertTrue(wait_until(() -> game.solids[0].storage.amount[WATER] == 40));
    }

    /** Parks at Europa and opens a service of its list. */
    void europa(int service){
	park(game, game.solids[5].loc_x, game.solids[5].loc_y);
	press(game, Canvas.GAME_A);
	// Confirms the services list opened belongs to Europa before a service is chosen.
	assertEquals(5, game.services_current_solid);
	open_service(game, service);
    }

    @Test public void buy_ship_when_cash_suffices(){
	europa(2);
	assertEquals(GCanvas.SECTION_BUY_SHIP, section(game));
	// LEFT at the first ship keeps the selection at 0.
	press(game, Canvas.LEFT);
	assertEquals(0, game.buy_selected);
	press(game, Canvas.RIGHT);
	press(game, Canvas.RIGHT);
	assertEquals(2, game.buy_selected);
	// Without enough cash FIRE leaves the shipyard open and the ship unchanged.
	press(game, Canvas.FIRE);
	assertEquals(GCanvas.SECTION_BUY_SHIP, section(game));
	assertEquals(1, player.ship_type);
	// The cost plus 1000 leaves exactly 1000 after the purchase.
	player.cash = Definitions.SHIP_COST[2] + 1000;
	press(game, Canvas.FIRE);
	assertEquals(GCanvas.SECTION_TEXT, section(game));
	assertEquals("New ship", game.text_title);
	assertTrue(lines_fit(game));
	assertEquals(2, player.ship_type);
	assertEquals(1000, player.cash);
	// A new ship brings its own hold size and weapon.
	assertEquals(Definitions.SHIP_STORAGE[2], player.storage_max);
	assertEquals(Definitions.SHIP_WEAPONS[2], player.weapon_type);
	press(game, Canvas.FIRE);
	assertEquals(GCanvas.SECTION_SERVICES, section(game));
    }

    @Test public void buy_weapon_when_cash_suffices(){
	europa(3);
	assertEquals(GCanvas.SECTION_UPGRADES, section(game));
	press(game, Canvas.RIGHT);
	assertEquals(1, game.buy_selected);
	press(game, Canvas.FIRE);
	// The failed purchase leaves the weapon at -1.
	assertEquals(-1, player.weapon_type);
	// Exactly the upgrade's cost leaves 0 cash.
	player.cash = Definitions.PROJECTILE_COST[1];
	press(game, Canvas.FIRE);
	assertEquals("Bought upgrade", game.text_title);
	assertTrue(lines_fit(game));
	assertEquals(1, player.weapon_type);
	assertEquals(Definitions.PROJECTILE_DELAY[1], player.weapon_delay);
	assertEquals(0, player.cash);
    }
}
