import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* TODO: At the moment we create a new sprite from the same image for each projectile, this is to create a
   re-usable OK solution. However the better approach would be to draw the correct frame from the image to
   the canvas each time - because of the way Sprite-objects work we would thus need a method similar to
   GCanvas paintInRect() method. Furthermore, by using proper x/y position for each projectile to be painted
   we would no longer need to bind the activity of this projectile to its sprite.*/
/** Class representing projectiles in game.*/
public class Projectile extends Sprite implements Definitions{
    /** The type of projectile as determined by PROJECTILE_*-constants. */
    int projectile_type;
    /** How much damage each hit deals. */
    int damage;
    /** Direction this projectile travels in. */
    int direction;
    /** How many more ticks this projectile lives. */
    int ttl;
    /** Absolute speed of projectile. */
    int speed;
    /** If true then this projectile hurts the player,
	else it hurts non-player. */
    boolean hurt_player;
    /** Width of frame. */
    int width;
    /** Height of frame. */
    int height;
    /** Dummy sprite used for collision detection. */
    Sprite template;

    public Projectile(Image image, int frameWidth, int frameHeight){
	super(image, frameWidth, frameHeight);
	width = frameWidth;
	height = frameHeight;
	// A second sprite is used only for collision tests. Its frame is 48 + direction whatever the
	// type, so every type collides with the same shape.
	template = new Sprite(image, frameWidth, frameHeight);
	template.setVisible(true);
	// A hidden projectile is inactive until activate_projectile() shows it.
	setVisible(false);
    }

    /** Update projectile - this means moving it based on direction and ttl. */
    public void update_projectile(){
	// With a starting ttl of T, the projectile moves T - 1 times and is hidden on the T-th update.
	ttl--;
	if (ttl == 0) setVisible(false);
	else{
	    switch(direction){
	    case 0:
		move(0, -speed); break;
	    case 1:
		// Diagonals move the full speed on both axes.
		move(speed, -speed); break;
	    case 2:
		move(speed, 0); break;
	    case 3:
		move(speed, speed); break;
	    case 4:
		move(0, speed); break;
	    case 5:
		move(-speed, speed); break;
	    case 6:
		move(-speed, 0); break;
	    case 7:
		move(-speed, -speed); break;
	    }
	    /* Also update template. */
	    template.setPosition(getX(), getY());
	}
    }

    /** Initialize a projectile. Note that we just pass on which sprite-frame
	here is active - the game doesn't perform any logic on the images
	they are just used for display. */
    public void activate_projectile(int projectile_type, int x, int y, int direction, boolean hurt_player,
				    int min_speed){
	this.projectile_type = projectile_type;
	this.direction = direction;
	this.hurt_player = hurt_player;
	// x and y are the centre; they are shifted to the top-left corner for both sprites.
	setPosition(x - width/2, y - height/2);
	template.setPosition(x - width/2, y - height/2);
	setVisible(true);
	// Display frames are grouped eight per projectile type, one per direction.
	setFrame(projectile_type * 8 + direction);
	template.setFrame(48 + direction);
	damage = PROJECTILE_POWER[projectile_type]; 
	speed = PROJECTILE_SPEED[projectile_type]; 
	// Base speed 3 from a firer with min_speed 5 becomes 6.
	ttl = PROJECTILE_TTL[projectile_type];

	/* If the projectile speed is not higher than the firers speed we
	   increase it to the speed of the firer plus one. */
	if (min_speed >= speed) speed = min_speed+1;
    }

    /** Returns true if projectile hits collidable sprite. */
    public boolean projectileHits(Sprite other, boolean pixel_level){
	// Hits are tested against the template sprite, not the displayed frame.
	return template.collidesWith(other, pixel_level);
    }
    
    public int get_center_x(){
	return getX() + width / 2;
    }

    public int get_center_y(){
	return getY() + height / 2;
    }

}
