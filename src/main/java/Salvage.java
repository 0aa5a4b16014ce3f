import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Class representing floating wrecks on the map. */
public class Salvage extends Sprite{
    int ttl;
    int width;
    int height;
    int cash;
    Storage storage;
    Random random;
    public Salvage(Image image, int frameWidth, int frameHeight, Random random){
	super(image, frameWidth, frameHeight);
	width = frameWidth;
	height = frameHeight;
	this.random = random;
	storage = new Storage(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0},
			      new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
	// Stays hidden until activate_salvage() places it.
	setVisible(false);
    }

    public void update_salvage(){
	ttl--;
	// Cargo is zeroed on expiry, so a reused wreck starts empty.
	if (ttl == 0){
	    /* Reset storage first. */
	    for (int i=0; i < storage.amount.length; i++) 
		storage.amount[i] = 0;
	    setVisible(false);
	}
    }

    /** Sets position and initializes a random set of loot. */
    public void activate_salvage(int x, int y, int ship_index){
	setPosition(x - width/2, y - height/2);
	setVisible(true);
	// Lifetime is 100..1099 updates.
	ttl = 100 + Math.abs(random.nextInt() % 1000);

	/* TODO: I should think about the exact logic for how much we load in here
	   Value of all contents would be good... all in all I'm new at this sorta
	   thing, so I might need to get back to this one. */
	cash = Math.abs(random.nextInt() % (Definitions.SHIP_COST[ship_index]/10));

	/* Bigger ships fall through to also carry the loot of smaller ones. */
	switch (ship_index){
	// The missing breaks are intended. Ship 3, for example, fills slots 1, 6, 7, 5, 2 and 8. Slots
	// that are not reached keep their current values.
	case 5: storage.amount[3] = Math.abs(random.nextInt() % 2);
	case 4: storage.amount[4] = Math.abs(random.nextInt() % 2);
	    storage.amount[0] = Math.abs(random.nextInt() % 2);
	case 3: storage.amount[1] = Math.abs(random.nextInt() % 2);
	case 2: storage.amount[6] = Math.abs(random.nextInt() % 2);
	    storage.amount[7] = Math.abs(random.nextInt() % 2);
	case 1: storage.amount[5] = Math.abs(random.nextInt() % 2);
	    storage.amount[2] = Math.abs(random.nextInt() % 2);
	case 0: storage.amount[8] = Math.abs(random.nextInt() % 2);
	}
    }
}
