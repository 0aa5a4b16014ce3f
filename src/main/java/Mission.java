/**
 * Runs a linear story sequence whose only progress is time_index. Each update call tests the
 * condition for the current step and, when it is met, moves to a later step and shows that step's
 * text from the missions table. A step change may also alter cash, the weapon, the waypoint, the
 * map target or an NPC's behavior. toString saves the index and restore_data reloads it.
 */
public class Mission {

	//shared
	protected int time_index = -1;
	/**
	 * Per-axis pixel distance under which the player counts as being at a solid.
	 */
	protected int delta_limit = 30;
	
	//own
	private GCanvas game;
	
	public Mission(GCanvas g){
		game = g;
	}
		
	public void update(){
		
		// -1 is the start state; a case whose condition fails leaves the index unchanged until a
		// later call.
		switch (time_index){
		case -1 :	//basic tutorial 
			set_index_and_show_description(0);
			setMissionTarget(2);
			break;
		case 0 :
			if (player_at_solid(2)){
				set_index_and_show_description(1);
			}
			break;
		case 1 :
			if ( game.player.cash >= 1000 ){
				set_index_and_show_description(2);
				setMissionTarget(3);
			}
			break;
		case 2 :
			if (player_at_solid(3) && game.player.cash >= 1000){
				set_index_and_show_description(3);
				game.waypoint.clear_destination();
			}
			break;
		case 3 :
			if ( player_at_solid(5) && game.player.cash >= 1000 ){
				set_index_and_show_description(4);
				game.waypoint.clear_destination();
				game.player.cash -= 800;
				game.player.set_weapon_type(0);
			}
			break;
		case 4 :
			if ( game.player.cash >= 10000){
				set_index_and_show_description(5);
				setMissionTarget(5);
			}
			break;
		case 5 :
			if (game.player.ship_type == 2 ){
				set_index_and_show_description(6);
			}
			break;
		case 6 :
			if ( player_at_solid(0) ){
				set_index_and_show_description(7);
			}
			break;
		case 7 :
			// Paying 200 at solid 5 turns ship 12 hostile; if ship 14 is already destroyed, the
			// sequence jumps straight to step 11.
			if ( player_at_solid(5) && game.player.cash >= 200 ){
				set_index_and_show_description(8);
				game.player.cash -= 200;
				game.ships[12].behavior = 1;
			}
			else if ( game.ships[14].dead() ){
				set_index_and_show_description(11);
			}
			break;
		case 8 :
			if (game.ships[12].dead()){
				set_index_and_show_description(9);
				game.ships[12].behavior = 0;
			}
			break;
		case 9 :
			if ( player_at_solid(3) ){
				set_index_and_show_description(10);
			}
			break;
		case 10 :
			// Step 10 advances to 11 on the call after its text was shown.
			set_index_and_show_description(11);
			break;
		case 11 :
			if ( player_at_solid(0) ){
				//skip to index 13 while showing the text of index 12
				time_index = 13;
				game.show_text(Definitions.MISSIONS_TEXT[12][0], Definitions.MISSIONS_TEXT[12][1]);
				game.player.cash += 636;
			}
			
			break;
			
		default	:
			//no event defined for this mission index. Move on.
			break;
		}
		
	}

	public String toString(){
		return Integer.toString(time_index);
	}
	
	public void restore_data(int[] data){
		if (data.length!=1){
				System.out.println("ERROR: Saved Mission data and structure don't match. Skipping...");
				return;
		}
		time_index = data[0];
		// Only time_index is saved, so restoring into step 8 repeats the behavior change that case
		// 7 made.
		if ( time_index == 8 ){
			game.ships[12].behavior = 1;
		}
	}
	
	private void set_index_and_show_description(int i){
		time_index = i;
		game.show_text(Definitions.MISSIONS_TEXT[time_index][0] , Definitions.MISSIONS_TEXT[time_index][1]);
	}
	
	public boolean player_at_solid(int i){
		// Each axis is checked separately, which gives a square box of side 2*delta_limit around
		// the solid.
		if 	    (delta(game.player.get_center_x(), game.solids[i].loc_x) < delta_limit && 
				 delta(game.player.get_center_y(), game.solids[i].loc_y) < delta_limit ){
		
			return true;
		}else{
			return false;
		}
	}	
	
	public void setMissionTarget(int solid_index){
		// Clears the fog around the target, selects it for the map's name bar and points the
		// waypoint at its location.
		game.map.revealSolid(solid_index);
		game.map_current_solid=solid_index;
		game.waypoint.set_destination(game.solids[game.map_current_solid].loc_x, game.solids[game.map_current_solid].loc_y);
	}
	
	/**
	 * Returns the absolute difference of the two values.
	 */
	public int delta(int x , int y){
		if (x == y){
			return 0;
		}else if ( x < y ){
			return  y - x;
		}else{
			return x - y;
		}
	}

	
}
