/*
 * Shows a full-screen title card over a randomly tiled star field, then hands the display to a
 * given next screen. The constructor loads the images, fills the tile layer and makes the canvas
 * current. Each time the canvas is shown, showNotify schedules a one-shot task that calls dismiss
 * after the delay. A key press, a pointer press or that task all reach dismiss, which cancels the
 * timer and switches the display to next.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class Splash extends Canvas
{

    /**
     * Milliseconds the splash stays up before the countdown task fires.
     */
    private final int delay_ttl = 5000;
    private Timer timer;

    private Image title;
    private TiledLayer bg;
    private int screen_x, screen_y;
    private Display display;
    private Displayable next;

    public Random random;

    /**
     * Timer task that only forwards to the owning splash's dismiss; being static, it reaches the
     * splash through the explicit owner field.
     */
    private static class CountDown extends TimerTask
    {
        private final Splash owner;

        private CountDown( final Splash owner )
        {
            super();
            this.owner = owner;
        }

        public void run()
        {
            this.owner.dismiss();
        }
    }

    public Splash( final Display display, final Displayable next )
    {
        super();
        this.display = display;
        this.next = next;
        this.random = new Random();
        this.timer = new Timer();
        this.setFullScreenMode( true );
        this.screen_x = this.getWidth();
        this.screen_y = this.getHeight();
        try
        {
            this.title = Image.createImage( "/title.png" );
            // Grid size is screen size / 48 + 1 so that 48-pixel tiles cover the whole screen even
            // when a side isn't a multiple of 48, e.g. a width of 176 gives 3 + 1 = 4 columns, 192
            // pixels.
            this.bg = new TiledLayer( this.screen_x / 48 + 1, this.screen_y / 48 + 1, Image.createImage( "/stars.png" ), 48, 48 );
            this.bg.fillCells( 0, 0, this.screen_x / 48 + 1, this.screen_y / 48 + 1, 1 );

        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

        // Each cell gets a random tile index from 1 to 8: nextInt can be negative, so the
        // remainder runs from -7 to 7, abs gives 0 to 7, and the + 1 avoids index 0, which
        // TiledLayer treats as an empty cell.
        for ( int i = 0; i < this.bg.getColumns(); ++i )
        {
            for ( int j = 0; j < this.bg.getRows(); ++j )
            {
                this.bg.setCell( i, j, Math.abs( this.random.nextInt() % 8 ) + 1 );
            }
        }
        // Becoming current leads to showNotify, which starts the countdown.
        this.display.setCurrent( this );
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    protected void keyPressed( int keyCode )
    {
        this.dismiss();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Displayable#showNotify()
     */
    protected void showNotify()
    {
        // Scheduling here, not in the constructor, makes the delay count from when the canvas is
        // actually visible.
        this.timer.schedule( new Splash.CountDown( this ), this.delay_ttl );
    }

    private void dismiss()
    {
        // Cancelling stops a pending countdown, so a key or pointer press doesn't get a second
        // setCurrent when the task would have fired later.
        this.timer.cancel();
        this.display.setCurrent( this.next );
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
     */
    protected void pointerPressed( int x, int y )
    {
        this.dismiss();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    protected void paint( Graphics g )
    {
        // Black fill is the backdrop behind the star tiles.
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, this.screen_x, this.screen_y );

        this.bg.paint( g );

        g.setColor( 128, 128, 128 );
        // Two nested rounded frames: a grey one inset 12 and 17 pixels and a lighter one inset 10
        // and 15 pixels, so the lighter frame sits 2 pixels outside the grey one on each side.
        g.drawRoundRect( 12, 17, this.screen_x - 24, this.screen_y - 34, 13, 13 );
        g.setColor( 192, 192, 192 );
        g.drawRoundRect( 10, 15, this.screen_x - 20, this.screen_y - 30, 15, 15 );

        // The top is placed half the image height above the midline, so the title ends up centred
        // vertically as well as horizontally.
        g.drawImage( this.title, this.screen_x / 2, this.screen_y / 2 - this.title.getHeight() / 2, Graphics.TOP | Graphics.HCENTER );

        g.setColor( 192, 255, 255 );

        // Both lines are bottom-anchored, 34 and 19 pixels above the screen bottom, which keeps
        // them above the outer frame's lower edge at screen_y - 15.
        g.drawString( "(C) 2006 ORBIT,", this.screen_x / 2, this.screen_y - 34, Graphics.BOTTOM | Graphics.HCENTER );
        g.drawString( "GNU GPL version 2", this.screen_x / 2, this.screen_y - 19, Graphics.BOTTOM | Graphics.HCENTER );
    }
}
