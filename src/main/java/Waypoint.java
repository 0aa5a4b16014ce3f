/*
 * Draws an arrow on the edge of a screen box pointing toward a destination whenever it lies more
 * than delta_limit from a given position on either axis. paint sorts each axis into 0 (within the
 * limit), 1 (destination larger) or 2 (destination smaller), and the pair of codes picks one of
 * eight sprite frames and a place on the box edge. A destination of -1, -1, set by
 * clear_destination, means there is nowhere to point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Waypoint
{

    public Sprite arrow;
    public int destination_x, destination_y;
    int box_x, box_y, box_w, box_h;
    /**
     * Per-axis distance up to which that axis counts as reached and draws no arrow component.
     */
    int delta_limit = 40;

    public Waypoint( Sprite arrow, int box_x, int box_y, int box_w, int box_h, int x, int y )
    {
        this.arrow = arrow;
        this.arrow.setRefPixelPosition( arrow.getWidth() / 2, arrow.getHeight() / 2 );

        this.destination_x = x;
        this.destination_y = y;

        this.box_x = box_x;
        this.box_y = box_y;
        this.box_w = box_w;
        this.box_h = box_h;
    }

    // north, north-east, east, south-east, south, south-west, west, north-west
    public void paint( Graphics g, int x, int y )
    {
        // A -1 in either coordinate skips drawing entirely.
        if ( this.destination_x != -1 && this.destination_y != -1 )
        {

            int dx = 0;
            // E.g. x = 100 and destination 150: delta 50 > 40 and x is smaller, so dx = 1; with
            // destination 130 the delta is 30 and dx stays 0.
            if ( this.delta( x, this.destination_x ) > this.delta_limit )
            {
                // we need to show an arrow
                if ( x < this.destination_x )
                {
                    // target is to the right of the ship
                    dx = 1;
                }
                else
                {
                    // target is to the left of the ship
                    dx = 2;
                }
            }
            int dy = 0;
            // Screen y grows downward, so a larger destination y means south, dy = 1.
            if ( this.delta( y, this.destination_y ) > this.delta_limit )
            {
                // we need to show an arrow
                if ( y < this.destination_y )
                {
                    // target is below to the ship
                    dy = 1;
                }
                else
                {
                    // target is above the ship
                    dy = 2;
                }
            }

            // Each of the eight branches puts the arrow's top-left corner at a box corner or edge
            // midpoint; when both codes are 0 no branch matches and nothing is drawn.
            if ( dx == 0 && dy == 2 )
            {
                // north
                this.arrow.setFrame( 0 );
                this.arrow.setPosition( this.box_x + this.box_w / 2, this.box_y );
                this.arrow.paint( g );
            }
            if ( dx == 1 && dy == 2 )
            {
                // north-east
                this.arrow.setFrame( 1 );
                this.arrow.setPosition( this.box_x + this.box_w, this.box_y );
                this.arrow.paint( g );
            }
            if ( dx == 1 && dy == 0 )
            {
                // east
                this.arrow.setFrame( 2 );
                this.arrow.setPosition( this.box_x + this.box_w, this.box_y + this.box_h / 2 );
                this.arrow.paint( g );
            }
            if ( dx == 1 && dy == 1 )
            {
                // south-east
                this.arrow.setFrame( 3 );
                this.arrow.setPosition( this.box_x + this.box_w, this.box_y + this.box_h );
                this.arrow.paint( g );
            }
            if ( dx == 0 && dy == 1 )
            {
                // south
                this.arrow.setFrame( 4 );
                this.arrow.setPosition( this.box_x + this.box_w / 2, this.box_y + this.box_h );
                this.arrow.paint( g );
            }
            if ( dx == 2 && dy == 1 )
            {
                // south-west
                this.arrow.setFrame( 5 );
                this.arrow.setPosition( this.box_x, this.box_y + this.box_h );
                this.arrow.paint( g );
            }
            if ( dx == 2 && dy == 0 )
            {
                // west
                this.arrow.setFrame( 6 );
                this.arrow.setPosition( this.box_x, this.box_y + this.box_h / 2 );
                this.arrow.paint( g );
            }
            if ( dx == 2 && dy == 2 )
            {
                // north-west
                this.arrow.setFrame( 7 );
                this.arrow.setPosition( this.box_x, this.box_y );
                this.arrow.paint( g );
            }
        }
    }

    /**
     * Absolute difference, e.g. delta(30, 70) is 40, which is not above the limit of 40.
     */
    public int delta( int a, int b )
    {
        if ( a == b )
        {
            return 0;
        }
        else
        {
            if ( a < b )
            {
                return b - a;
            }
            else
            {
                return a - b;
            }
        }
    }

    public void set_destination( int x, int y )
    {
        this.destination_x = x;
        this.destination_y = y;
    }

    public void clear_destination()
    {
        this.destination_x = -1;
        this.destination_y = -1;
    }

    /**
     * Same test paint uses: both coordinates must differ from -1.
     */
    public boolean destination_valid()
    {
        return this.destination_x != -1 && this.destination_y != -1;
    }
}
