import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * AI ship. Each ship type owns 8 frames, one per direction, clockwise from north: frame =
 * ship_type*8 + direction.
 */
public class NPC extends Sprite implements Definitions{
	
	public int weapon_type, weapon_delay, weapon_counter = 0;
	public int direction = 0, ship_type = 0, speed = 0, damage = 0;
	/**
	 * mode 2 follows waypoints and mode 3 chases the player. Only behavior 1 switches to mode 3 on
	 * sight.
	 */
	public int behavior = 0, mode = 2;
	
	public int speed_max=5, damage_max=100;
	
	public int waypoint=0;
	/**
	 * -1 means alive. A positive value counts down ticks while the ship is dead; the default is
	 * 800.
	 */
	int respawn_counter = -1, respawn_default = 50 * 16;
	
	int delta_limit = 10;
	int detection_limit = 100;
	int ideal_range = 60;
	
	public int width, height;
	
	GCanvas main_game;
	
	public boolean waypoint_increment = true;
	
	public int[][] waypoints;

	public NPC(GCanvas g, Image image, int frameWidth, int frameHeight, int initial_ship_type, int initial_behavior, int[][] waypointList){
		super(image, frameWidth, frameHeight);
		
		main_game = g;
		
		width = frameWidth;
		height = frameHeight;
		
		waypoints = waypointList;
		behavior = initial_behavior;
		
		//adjust detection limit to screen size
		if (g.screen_x/2-15 > this.detection_limit){
			// On wide screens detection grows to half the screen minus 15. For example, a width of
			// 240 gives 105.
			this.detection_limit = g.screen_x/2-15;
		}
		
		set_shiptype(initial_ship_type);
		
		//set initial position
		setPosition(waypointList[0][0] - frameWidth/2, waypointList[0][1] - frameHeight/2);
		
	}

	public void update_npc(){
		//skip this NPC if respawn counter is running
		if(respawn_counter>0){
			respawn_counter--;
			if (respawn_counter == 0){
				respawn_counter = -1;
				damage = 0;
				relocate_to_nearest_planet();
				setVisible(true);
			}
			return;	//no weapons or movements for this tick
		}
		
		//reduce weapon delay
		if (weapon_counter > 0) weapon_counter--;
		
		//check if behavior should change to follow player. (aggro)
		if ( behavior == 1 && mode == 2 && delta(main_game.player.getX(), this.getX()) < detection_limit && delta(main_game.player.getY(), this.getY()) < detection_limit && main_game.player.ship_type != 0 ){
			//player has been spotted. Switch to combat mode.
			mode = 3;
		}
		
		//movement target of this tick
		int target_x;
		int target_y;
		boolean firing=false;
		
		//set different combat movements (or none if in normal mode)
		if (mode == 3){
			int check_x = delta( main_game.player.getX() , this.getX() );
			int check_y = delta( main_game.player.getY() , this.getY() );
			
			if ( check_x <= detection_limit && check_y <= detection_limit ){
				
				//check if inside NPC fire range
				if ( check_x < ideal_range + 20 && check_y < ideal_range + 20 ){
					firing=true;
					
					if (check_x < ideal_range && check_y < ideal_range ){
						speed = main_game.player.speed-2;
					}else{
						speed = main_game.player.speed;
					}
					
					//always keep up at least a speed of 1 to give players a fair chance of hitting NPC's
					if (speed<1){
						speed = 1;
					}
					//never exceed the max speed of the ship itself
					if ( speed > speed_max ){
						speed = speed_max;
					}
											
				}else{
					speed = speed_max;
				}

				
				//Movement set to chase player
				target_x = main_game.player.get_center_x();
				target_y = main_game.player.get_center_y();
			}else{
				//Failed chase. Player is out of detection range
				mode = 2;
				target_x = waypoints[waypoint][0];
				target_y = waypoints[waypoint][1];
				speed = speed_max;
			}
		}else{
			//Normal movement set to waypoint
			target_x = waypoints[waypoint][0];
			target_y = waypoints[waypoint][1];
		}
		
		int x_direction = 0;
		int y_direction = 0;
		
		// The 10 px dead zone stops the ship oscillating around its target on an axis.
		if (delta(getX(),target_x) > delta_limit ){
			if (getX()<target_x){
				x_direction = 1;	// E
			}else{
				x_direction = 2;	// W
			}
		}

		if (delta(getY(),target_y) > delta_limit ){
			if (getY()<target_y){
				y_direction = 1;	// S
			}else{
				y_direction = 2;	// N
			}
		}
		
		//check destination reached to increment waypoint
		if(x_direction==0 && y_direction==0){
			//progress to next waypoint. Use direction to reverse.
			if (waypoint_increment){
				if (waypoint == waypoints.length-1){
					waypoint_increment = false;
					waypoint = waypoints.length-2;
				}else{
					waypoint++;
				}
			}else{
				if (waypoint == 0){
					waypoint_increment = true;
					waypoint = 1;
				}else{
					waypoint--;
				}
			}
		}
		
		// NORTH
		if (x_direction==0 && y_direction==2){
			direction=0;
			setFrame(ship_type*8+0);
			move(0, -speed);
		}
		// NORTH EAST
		if (x_direction==1 && y_direction==2){
			direction=1;
			setFrame(ship_type*8+1);
			move(speed, -speed);
		}
		// EAST
		if (x_direction==1 && y_direction==0){
			direction=2;
			setFrame(ship_type*8+2);
			move(speed, 0);
		}
		// SOUTH EAST
		if (x_direction==1 && y_direction==1){
			direction=3;
			setFrame(ship_type*8+3);
			move(speed, speed);

		}
		// SOUTH
		if (x_direction==0 && y_direction==1){
			direction=4;
			setFrame(ship_type*8+4);
			move(0, speed);
		}
		// SOUTH WEST
		if (x_direction==2 && y_direction==1){
			direction=5;
			setFrame(ship_type*8+5);
			move(-speed, speed);
		}
		// WEST
		if (x_direction==2 && y_direction==0){
			direction=6;
			setFrame(ship_type*8+6);
			move(-speed, 0);
		}
		// NORTH WEST
		if (x_direction==2 && y_direction==2){
			direction=7;
			setFrame(ship_type*8+7);
			move(-speed, -speed);
		}
		
		//if conditions for a trigger happy NPC are met, then fire
		if (firing==true){
			fire_weapon();
		}
	}	

	public void increase_damage(int add_damage){
		//prevent friendlyfire from taking aggro
		if (add_damage!=5){
			mode = 3;
		}
		
		damage += add_damage;
		
		if ( damage >= damage_max ){
			// Clamped so damage never exceeds the maximum while the ship is dead.
			damage = damage_max;
			main_game.add_explosion(this.get_center_x(), this.get_center_y());
			main_game.add_salvage(this.get_center_x(), this.get_center_y(), ship_type);
			respawn_counter=respawn_default;

			//add renown. (not for friendly fire or renown will be countercompensated)
			if (add_damage!=5){
				if (behavior==1) {
					main_game.player.renown+=2;
					// Renown stays within -40..40. Killing a behavior 1 ship gains 2; killing any
					// other loses 2.
					if(main_game.player.renown > 40 ) main_game.player.renown = 40;
				}else{
					main_game.player.renown-=2;
					if(main_game.player.renown < -40 ) main_game.player.renown = -40;
				}
			}
			
			setVisible( false );
		}
	}

	public void fire_weapon(){
		// If add_projectile refuses, the delay is not started and the shot is tried again next
		// tick.
		if ( weapon_counter == 0 && main_game.add_projectile(weapon_type, get_center_x(), get_center_y(), direction, true, speed_max) ){
			weapon_counter = weapon_delay;
			try {
				main_game.sound_enemy_fire.start();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}
	}
	
	public int delta(int x , int y){
		if (x == y){
			return 0;
		}else if ( x < y ){
			return  y - x;
		}else{
			return x - y;
		}
	}

	public void set_shiptype(int newshiptype){
		ship_type = newshiptype;
		damage = 0;
		setFrame(ship_type*8+direction);
		// Changing ship type restores full health and full speed.
		speed_max = Definitions.SHIP_SPEED[ship_type];
		damage_max = Definitions.SHIP_DAMAGE[ship_type];
		set_weapon_type(Definitions.SHIP_WEAPONS[ship_type]);
		speed = speed_max;
	}

	public void set_weapon_type(int weaponType){
		weapon_type = weaponType;
		weapon_delay = Definitions.PROJECTILE_DELAY[weaponType];
	}
	public int get_center_x(){
		return this.getX() + width/2;
	}
	public int get_center_y(){
		return this.getY() + height/2;
	}

	public void relocate_to_nearest_planet(){
		//loop through all solids
		int current_solid;
		
		int best_solid=-1;
		// Manhattan distance bound of 4800. If no solid is closer, the ship stays where it is.
		int best_value=GCanvas.universe_size*48*2; //max possible

		for (current_solid=0 ; current_solid<main_game.solids.length ; current_solid++){
			//distance to this solid; keep the nearest one
			int value = ( delta(this.getX() , main_game.solids[current_solid].loc_x) + delta(this.getY() , main_game.solids[current_solid].loc_y) );
			if ( value < best_value ){
				best_solid=current_solid;
				best_value=value;
			}
		}
		if (best_solid!=-1){
			setPosition(main_game.solids[best_solid].loc_x - width/2, main_game.solids[best_solid].loc_y - height/2 );
		}
	}

	public boolean dead(){
		if ( respawn_counter >0 ){
			return true;
		}else{
			return false;
		}
	}
	
    public String toString(){
    	// Writes "x|y|waypoint|1 or 0|respawn_counter", the five fields restore_data expects.
    	String data=getX() + "|";
    	data = data + getY() + "|";
    	data = data + waypoint + "|";
    	if (waypoint_increment){
    		data = data + "1|";
    	}else{
    		data = data + "0|";
    	}
    	data = data + respawn_counter;
        return data;
    }
	
    public void restore_data(int[] data){
        if (data.length!=5){
        		System.out.println("ERROR: Saved NPC data and structure don't match. Skipping...");
        		return;
        }
        setPosition(data[0], data[1]);
        waypoint = data[2];
        waypoint_increment = data[3]==1;
        respawn_counter = data[4];
        // Visibility is not saved, so a dead ship is hidden again here.
        if (respawn_counter > -1){
        	setVisible(false);
        }
    }
	
	
}
