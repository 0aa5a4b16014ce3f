import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Class representing the player. An important note on implementation
    is the ship direction - this game borrows the corresponding directional
    properties from traditional compass direction. This means that
    direction 0 points north and any direction bigger than 0 continues to
    rotate clockwise around the compass. Direction 2 is therefore East. This
    can be a bit confusing in the game, since the map displays things North
    when scrolling up. */
public class Player extends Sprite implements Definitions{
    /** Current direction of the player. */
    public int direction = 0;
    /** Current weapon type, this is based on array offset. */
    public int weapon_type;
    /** Delay before next projectile is fired. This field will be set to
	PROJECTILE_DELAY[new weapon type] when a weapon is selected. */
    public int weapon_delay;
    /** Counter for weapon-delay. It is counted down on each update, and
	the weapon can only be fired while it is zero. Firing sets the
	counter to weapon_delay. */
    public int weapon_counter;
    /** Current ship type, this corresponds to the images offset in the
	current sprite. */
    public int ship_type;
    /** Current ship speed. */
    public int speed;
    /** Current ship damage. */
    public int damage;
    /** Ship maximum speed. */
    public int speed_max;
    /** Ship maximum survivable damage. */
    public int damage_max;
    /** Resources currently being carried, including exact amount. */
    public Storage storage;
    /** Resources carried around by the player - note this should never
	exceed storage_max. If it does then it is due to a programming
	error. */
    public int storage_max;
    /** Amount of money owned. */
    public int cash = 500;
    /** Renown is basically your reputation factor. */
    public int renown = 0;
    /** Width of frame. This would ordinarily be got from the parent, but
	since I placed it there wrong I need to store this here rather than
	retrieve it from its proper place...
	TODO: Move width/height to parent. */
    public int width;
    /** Height of frame, see width above. */
    public int height;

    /** Reference to main game object. */
    GCanvas main_game;
    
    /** Create new player sprite. */
    public Player(GCanvas main_game, Image image, int frameWidth, int frameHeight){
	/* Sprite constructor. */
	super(image, frameWidth, frameHeight);
	this.main_game = main_game;
	width = frameWidth;
	height = frameHeight;
	// Both arrays start with nine zero entries. Storage must exist before set_ship_type() runs,
	// because that call clears storage.amount.
	storage = new Storage(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0},
			      new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
	// Fills speed_max, damage_max, storage_max and the weapon from the SHIP_* tables for ship type
	// 1.
	set_ship_type(1);
	// This runs after set_ship_type(1) and replaces that ship's default weapon, so a new player
	// always starts unarmed.
	set_weapon_type(-1);
    }

    /** Update player - at the moment it is only used to count down before
	the player can fire her weapon again. */
    public void update_player(){
	if (weapon_counter > 0)
	    weapon_counter--;
    }

    /** Add weapon projectile to game. */
    public boolean fire_weapon(){
	/* Unless we are carrying a weapon - we're unable to fire. */
	if (weapon_type == -1)
	    return false;

	/* If we still haven't recovered from the delay. */
	if (weapon_counter != 0)
	    return false;

	// Passing speed_max as the minimum speed makes the projectile faster than the ship can ever
	// fly, so the ship cannot overtake its own shot.
	if (main_game.add_projectile(weapon_type, get_center_x(),
				     get_center_y(), direction, false,
				     speed_max)){
	    /* Successfully fired a bullet. */
	    weapon_counter = weapon_delay;
	    // The counter only drops in update_player(). With weapon_delay 3, the next shot is
	    // possible after three updates.
	    return true;
	}
	/* Ran out of projectiles of this type. */
	return false;
    }

    /** Adjust direction counter-clockwise (left). */
    public void turn_left(){
	// Directions wrap within 0..7, so turning left from north (0) gives north-west (7).
	if (direction == 0)
	    direction = 7;
	else
	    direction--;
	// Frames are grouped eight per ship type, one per direction. Ship type 2 facing 3 uses frame
	// 19.
	setFrame(ship_type * 8 + direction);
    }

    /** Adjust direction clockwise (right). */
    public void turn_right(){
	// Wraps 7 back to 0, mirroring turn_left().
	if (direction == 7)
	    direction = 0;
	else 
	    direction++;
	setFrame(ship_type * 8 + direction);
    }

    /** Reverse direction of ship. */
    public void reverse_direction(){
	// Adding 4 gives the opposite compass point: 6 (west) becomes 2 (east), and 5 becomes 1.
	direction = (direction + 4) % 8;
	setFrame(ship_type * 8 + direction);
    }
    
    /** Increases ships speed. */
    public void increase_speed(){
	if (speed < speed_max)
	    speed++;
    }

    /** Decreases ships speed, but never below zero. */
    public void decrease_speed(){
	if (speed > 0)
	    speed--;
    }

    /** Determines how much the ship moves along the x-axis. */
    public int get_move_x(){
	if (speed == 0)
	    return 0;
       
	// Diagonals return the full speed on both axes, so diagonal travel covers more ground per tick
	// than straight travel.
	switch(direction){
	case 1: case 2: case 3:
	    /* Directions east. */
	    return speed;
	case 5: case 6: case 7:
	    /* Directions west. */
	    return -speed;
	    
	default:
	    return 0;
	}
    }

    /** Determines how much the ship moves along the y-axis. */
    public int get_move_y(){
	if (speed == 0)
	    return 0;
       
	switch(direction){
	case 0: case 1: case 7:
	    /* Directions north. */
	    return -speed;
	case 3: case 4: case 5:
	    /* Directions south. */
	    return speed;
	default:
	    return 0;
	}
    }

    /** Increases ships damage, and clears stuff if ship is more than
	damage_max. */
    public void increase_damage(int value){
	damage += value;
	// Reaching damage_max counts as destroyed; it does not have to be exceeded.
	if (damage >= damage_max){
	    /* Cap damage to max. */
	    damage = damage_max;
	    // Ship type 0 is the barge. Any other ship drops to a barge instead of ending the game.
	    // set_ship_type() also resets damage and empties cargo.
	    if (ship_type > 0){
		       /* Ship is destroyed, player is left with a barge. */
		       main_game.add_explosion(get_center_x(), get_center_y());
		       set_ship_type(0);
		       main_game.show_text(TEXT_ABANDON_SHIP[0],
					   TEXT_ABANDON_SHIP[1]);
	    }
	    else{
		/* Player is left with only broken down barge. */
		damage = 0;
		// The guard below keeps the modulo off zero when cash is 0 or 1. With cash 500 the loss is
		// 0..249.
		speed = 0;

		/* Repair costs between 0% to 50% of your cash in damages. */
		if (cash / 2 != 0)
		    cash -= Math.abs(main_game.random.nextInt() %
				     (cash / 2));
		/* We move to nearest planet, but since we're a broken barge
		   we can't land before we pass landing speed... bummer. */
		relocate_to_nearest_planet();

		/* Show status message. */
		main_game.show_text(TEXT_SHIPWRECKED[0],
				    TEXT_SHIPWRECKED[1]);
	    }
	}
    }
    
    /** Sets the player ship type. Note that it has to be initialized to this
	value remotely in the game, this init is just to make sure that
	all calculated stuff is set properly. */
    public void set_ship_type(int index){
	/* Set new ship stuff. */
	storage.total_amount = 0;
	// Changing ship always resets damage and throws away all carried resources.
	ship_type = index;
	damage = 0;
	for (int i=0; i < storage.amount.length; i++) 
	    storage.amount[i] = 0;
	// Uses the current direction, so the new ship keeps facing the same way.
	setFrame(ship_type * 8 + direction);
	speed_max = SHIP_SPEED[index];
	damage_max = SHIP_DAMAGE[index];
	storage_max = SHIP_STORAGE[index];
	// Replaces any weapon with the ship's default. To keep a different weapon, call
	// set_weapon_type() afterwards.
	set_weapon_type(SHIP_WEAPONS[index]);
	// A slower ship clamps the current speed down to its new maximum.
	if (speed > speed_max)
	    speed = speed_max;
    }

    /** Set player weapon type. */
    public void set_weapon_type(int type){
	weapon_type = type;
	if (weapon_type != -1) {
	    // -1 means unarmed; any other value must be a valid index into PROJECTILE_DELAY.
	    weapon_delay = PROJECTILE_DELAY[type];

	}
	else weapon_delay = 0;
    }

    /** Returns center coordinate for this sprite. */
    public int get_center_x(){
	// Top-left plus half a frame. A 16-pixel frame at x 100 gives 108.
	return getX() + width / 2;
    }

    /** Like get_center_x(), but returns for y-axis. */
    public int get_center_y(){
	return getY() + height / 2;
    }

    /** Returns the difference between the two integers, same as
	Math.abs(first - second). */
    public int delta(int first, int second){
	if (first == second) return 0; 
	if (first < second) return second - first;
	return first - second;
    }
    
    /** Relocate player to nearest planet or space station. Also returns index
	of planet in solids-array for planet player got relocated to. */
    public int relocate_to_nearest_planet(){
	/* Relocate to nearest planet using quick and dirty algorithm. */
	int min_distance = GCanvas.universe_size * 48 * 2, min_i = -1;

	// Uses Manhattan distance, and only solids nearer than 4800 (universe_size * 48 * 2)
	// qualify. Because the test is strict, ties keep the earlier solid.
	for (int i=0; i < main_game.solids.length; i++){
	    /* Calculate distance along both axes (using delta as an inlined Math.abs()). */
	    int distance = 
		delta(getX(), main_game.solids[i].loc_x) +
		delta(getY(), main_game.solids[i].loc_y);
	    if (distance < min_distance){
		min_i = i;
		min_distance = distance;
	    }
	}

	/* Reset player coordinate. */
	setPosition(main_game.solids[min_i].loc_x - width/2, 
		    main_game.solids[min_i].loc_y - height/2);
	// The view is recentred because the position jumped.
	main_game.center_on_player();
	return min_i;
    }

    /** Add salvage to player, it takes the item index - corresponding to
	PLASTIC, ALUM, CHROME etc in the Definitions class, and depending
	on current cargo space it returns a "purchase summary" string. */
    public String add_salvage(int payed_cash, int[] payed_resources){
	String status = TEXT_SALVAGE[1];
	
	/* Remember to put them monies in your pocket. */
	cash += payed_cash;
	// Cash is credited before any cargo.
	for (int i=0; i < payed_resources.length; i++){
	    if (payed_resources[i] > 0){
		int added_amount = storage.add_item(i, payed_resources[i],
					storage_max);
		status += RESOURCE_NAMES[i] + ": " + added_amount + "\n";
		// The loop stops at the first resource that did not fit completely. Later resources are
		// neither stored nor listed.
		if (added_amount != payed_resources[i]) break;
	    }
	}
	return status;
    }

    
    /** Are we a pirate, depending on renown? */
    public boolean isPirate(){
	// Renown of -21 or lower counts as a pirate; -20 does not.
	if (renown < -20) return true;
	return false;
    }
    
    public String toString(){
	// Eight pipe-separated fields, in the exact order restore_data() reads them: x, y, ship,
	// weapon, damage, renown, cash, direction.
	String data = getX() + "|";
	data += getY() + "|";
	data += ship_type + "|";
	data += weapon_type + "|";
	data += damage + "|";
	data += renown + "|";
	data += cash + "|";
	data += direction;
	return data;
    }

    public void restore_data(int[] restore_data){
	// Must match the eight fields written by toString().
	if (restore_data.length != 8){
	    System.out.println("ERROR: Saved player data and structure don't match. Skipping...");
	    return;
	}

	/* Set fields using the restore data, except storage. Storage
	   needs to be restored via set_ship_type(). */
	setPosition(restore_data[0], restore_data[1]);
	// set_ship_type() empties storage and resets damage and weapon. It must therefore run before
	// those values are restored.
	set_ship_type(restore_data[2]);
	set_weapon_type(restore_data[3]);
	damage = restore_data[4];
	renown = restore_data[5];

	cash = restore_data[6];
	direction = restore_data[7];

	// direction was assigned directly, so the frame has to be recomputed here.
	setFrame(ship_type * 8 + direction);
	
	main_game.center_on_player();
    }
    
}
