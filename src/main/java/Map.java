/*
 * Draws a minimap of the universe as a tiled layer: each cell that has debris gets tile 1, and
 * each solid's cell gets tile 3. A second fog layer is filled with tile 5 and drawn on top; it is
 * cleared to 0 around the player's path and around revealed mission targets. update_map places the
 * player and waypoint arrows, and update_fow clears fog around the player's cell. paint_map then
 * draws the layers, arrows, fog and a name bar. The fog grid alone is what toString saves and
 * restore_data reloads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Map extends TiledLayer {

	GCanvas game;
	Sprite map_arrow_current, map_arrow_waypoint;
	/**
	 * Has the same grid as the map; a cell value of 0 means revealed, and any other value means
	 * hidden.
	 */
	TiledLayer fow;
	
	int size_x, size_y, tile_x, tile_y;
	
	/**
	 * Starts at -1 so that the first update_fow call reveals around any non-negative player cell.
	 */
	int current_cell_x=-1, current_cell_y=-1;

	int fow_reveal_cells_x, fow_reveal_cells_y;
	
	public Map(int columns, int rows, Image image, int tileWidth, int tileHeight, Image cursor, GCanvas g){
		super(columns, rows, image, tileWidth, tileHeight);
		
		game = g;
		
		size_x = columns; size_y = rows;
		tile_x = tileWidth; tile_y = tileHeight;
		
		//build map based on game.layer_debris
		for (int row=0; row < rows; row++){
			for (int column=0; column < columns; column++){
				if(game.layer_debris.getCell(column, row)!=0){
					setCell(column, row, 1);
				}
			}
		}
		
		//add planets to map
		for (int i=0; i<game.solids.length ; i++ ){
			setCell(game.solids[i].cell_x, game.solids[i].cell_y, 3);
		}
		
		//map arrow current
		map_arrow_current = new Sprite(cursor, 8, 8);
		map_arrow_current.setRefPixelPosition(4,8);
		map_arrow_current.setFrame(1);
		
		//map arrow waypoint
		map_arrow_waypoint = new Sprite(cursor, 8, 8);
		map_arrow_waypoint.setRefPixelPosition(4,8);
		
		//center map on screen, leaving room for the name bar at the bottom
		int map_y=5;
		// Centers the map vertically above the 12-pixel name bar when there is room; otherwise the
		// map starts 5 pixels from the top.
		if (game.screen_y - 12 > getHeight()) map_y = ((game.screen_y - 12) - getHeight() )/2;
		setPosition((game.screen_x - getWidth())/2, map_y);
		
		fow=new TiledLayer(size_x, size_y, image, tile_x, tile_y);
		fow.fillCells(0, 0, size_x, size_y, 5);
		fow.setPosition(getX(), getY());
		
		
		// Number of 48-pixel cells that fit on one screen, rounded to the nearest; a
		// 240-pixel-wide screen gives (240+24)/48 = 5.
		fow_reveal_cells_x = (game.screen_x+24)/48;
		fow_reveal_cells_y = (game.screen_y+24)/48;
	}
	
	public void paint_map(Graphics g){
		//paint map
		paint(g);
		
		g.setColor(192,192,192);
		g.drawRect(getX() - 2 ,getY() - 2 ,getWidth()+3,getHeight()+3);
		
		//clarifying the position of the waypoint arrow on the map
		if ( game.waypoint.destination_valid() ){
			map_arrow_waypoint.paint(g);
		}
		// The arrows are painted before the fog layer, so an arrow over an unrevealed cell is
		// covered.
		map_arrow_current.paint(g);
		
		//draw fog of war
		fow.paint(g);
		
		//display name of current solid
		g.setColor(192,192,192);
		g.drawRect(10, game.screen_y - 30, game.screen_x - 20, 20);
		g.setColor(128,128,128);
		g.fillRect(12, game.screen_y - 28, game.screen_x - 23, 17);
		g.setColor(192,255,255);
		
		// The real name appears only once the fog over that solid's cell has been cleared.
		if (fow.getCell(game.solids[game.map_current_solid].cell_x, game.solids[game.map_current_solid].cell_y) == 0){
			g.drawString(game.solids[game.map_current_solid].name, game.screen_x/2, game.screen_y - 12, Graphics.HCENTER | Graphics.BOTTOM);	
		}else{
			g.drawString("Unknown #" + game.map_current_solid, game.screen_x/2, game.screen_y - 12, Graphics.HCENTER | Graphics.BOTTOM);
		}
		
	}
	
	/**
	 * The waypoint uses whole 48-pixel cells at 3 map pixels each, so destination x 480 gives
	 * (10-1)*3 = 27; the arrow is raised 6 pixels.
	 */
	public void update_map(){
		//update waypoint arrow
		map_arrow_waypoint.setPosition(this.getX() + ((game.waypoint.destination_x / 48) -1) * 3,this.getY() + ((game.waypoint.destination_y / 48) -1) * 3 - 6);
		// Player pixels scale by 1/16 after dropping one cell, so x 480 gives (480-48)/16 = 27
		// pixels right of the map edge.
		map_arrow_current.setPosition(this.getX() + (game.player.getX()-48)/16,this.getY() + (game.player.getY()-48) / 16);
	}
	
	public void update_fow(){
		int cell_x = game.player.getX()/48;
		int cell_y = game.player.getY()/48;
		
		// The fog is rescanned only when the player enters a different cell.
		if ( cell_x != current_cell_x || cell_y != current_cell_y){
			current_cell_x=cell_x;
			current_cell_y=cell_y;
			
			// The window is centered on the player's cell; with 5 cells and cell 10 it covers 8 to
			// 12, and any cells outside the grid are skipped.
			int start_y = cell_y - fow_reveal_cells_y/2;
			int start_x = cell_x - fow_reveal_cells_x/2;
			
			for (int y=0 ; y<fow_reveal_cells_y ; y++){
				if ((start_y+y)>=0 && (start_y+y)<size_y){
					for (int x=0 ; x<fow_reveal_cells_x ; x++){
						if ((start_x+x)>=0 && (start_x+x)<size_x){
							fow.setCell(start_x + x, start_y + y , 0);
						}
					}
				}
			}
		}
	}
	
	public boolean cellVisible(int x, int y){
		if (fow.getCell(x, y)==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean solidVisible(int i){
		if (fow.getCell(game.solids[i].cell_x, game.solids[i].cell_y)==0){
			return true;
		}else{
			return false;
		}
	}
	
	public void revealSolid(int i){
		// Uses the same window as update_fow, but centered on the solid wherever the player is.
		int start_x = game.solids[i].cell_x - fow_reveal_cells_x/2;
		int start_y = game.solids[i].cell_y - fow_reveal_cells_y/2;
		
		for (int y=0 ; y<fow_reveal_cells_y ; y++){
			if ((start_y+y)>=0 && (start_y+y)<size_y){
				for (int x=0 ; x<fow_reveal_cells_x ; x++){
					if ((start_x+x)>=0 && (start_x+x)<size_x){
						fow.setCell(start_x + x, start_y + y , 0);
					}
				}
			}
		}
	}
	
    public String toString(){
    	// Serializes the fog row by row after a "#", appending each cell's decimal value with no
    	// separator.
    	String map_data = "#";
    	
    	for (int y=0 ; y<size_y ; y++){
        	for (int x=0 ; x<size_x ; x++){
        		map_data = map_data + fow.getCell(x, y);
        	}
    	}
    	        
        return map_data;
    }
    
    public void restore_data(int[] data){
        for (int y=0 ; y<size_y ; y++){
        	for (int x=0 ; x<size_x ; x++){
        		// data must hold size_x*size_y values in that same row-major order.
        		fow.setCell(x, y, data[y * size_x + x]);
        	}
    	}
    }
    
}
