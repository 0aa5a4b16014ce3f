import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Class representing a solid objects such as a planet or station. */
public class Solid extends Sprite{
    /** Name of the solid. */
    String name;
    /** Current cycle for regeneration, if set to -1, nothing is regenerated.
	Otherwise it'll regenerate as soon as it hits zero... I may need to
	extend this in order to increase the chance of regenerating goods as time
	goes. */
    int regeneration_counter = -1;

    /** Coordinate this entity is representing, given as 48 * x_coordinate. */
    int loc_x, loc_y;
    /** Map cell coordinate. */
    int cell_x, cell_y;
    /** Resources stored by the solid entity, ie how much the planet has of
	a certain resource at the moment. This can be used in order to determine
	whether the planet regenerates the given resource if the model supports
	it. */
    Storage storage;

    public Solid(Image solid_image, int tilewidth, int tileheight,
		 String name, int location_x, int location_y, Storage
		 initial_storage){
	super(solid_image, tilewidth, tileheight);
	this.name = name;
	this.loc_x = location_x;
	this.loc_y = location_y;
	this.storage = initial_storage;
	/* 48 is hardcoded cell size. */
	cell_x = location_x / 48;
	cell_y = location_y / 48;
	// loc_x and loc_y are the centre; the sprite is placed by its top-left corner.
	setPosition(location_x - tilewidth/2, location_y - tileheight/2);
    }

    public void update_solid(){
	// -1 means idle, so nothing is counted.
	if (regeneration_counter == -1) return;
	if (regeneration_counter > 0)
	    regeneration_counter--;
	// Regenerates once, exactly 950 updates after the cycle starts, then returns to idle.
	if (regeneration_counter == 0){
	    regeneration_counter = -1;
	    storage.regenerate();
	}
    }

    /** Waits for a couple of ticks, then regenerates storage. */
    public void start_regeneration_cycle(){
	/* Regeneration is already running - don't reset. */
	if (regeneration_counter > -1) return;
	// A cycle that is already counting is never restarted.
	regeneration_counter = 950;
    }

    public String toString(){
	// Only storage is saved, and it is what restore_data() reads back.
	return storage.toString();
    }

    public void restore_data(int[] restore_data){
	storage.restore_data(restore_data);
	// After a restore a new cycle always starts, replacing any count in progress.
	regeneration_counter = 950;
    }
}
