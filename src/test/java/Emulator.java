import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Test helper: runs Sol in MicroEmulator's headless device (memory RMS, the
    system class loader) and works it as a user would, through commands, keys
    and the pointer. */
public class Emulator {
    /** A key is held this long, so that the game loop (50 ms a frame) sees it. */
    static final int key_hold = 250;

    static Sol midlet;

    GCanvas game;
    Player player;

    /** Sol past the licence and the splash, in a new game. */
    void new_game(){
	to_main_menu();
	game = play();
	player = game.player;
    }

    /** Starts Sol with no stored settings or game. */
    static Sol launch(){
	if (midlet == null){
	    Headless.main(new String[]{"--appclassloader", "system", "Sol"});
	    midlet = (Sol)MIDletBridge.getCurrentMIDlet();
	    return shown();
	}
	// Closing Sol saves a running game, so the stores are cleared after.
	if (MIDletBridge.getMIDletContext(midlet) != null)
	    midlet.destroyApp(true);
	clear_store("sol_settings");
	StoredData.clear_data();
	return restart();
    }

    /** Closes Sol and starts it anew, its record stores kept. A new start
	loads the classes anew, so the settings cache is dropped. */
    static Sol restart(){
	set(null, Settings.class, "settings_loaded", Boolean.FALSE);
	try{
	    Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
	    start.setAccessible(true);
	    // A MIDlet that quit has no context left to close.
	    MIDletAccess old = MIDletBridge.getMIDletContext(midlet) == null ? null : MIDletBridge.getMIDletAccess(midlet);
	    start.invoke(get(null, Common.class, "instance"), Sol.class, old);
	}
	catch (Exception e){
	    throw new RuntimeException(e);
	}
	midlet = (Sol)MIDletBridge.getCurrentMIDlet();
	return shown();
    }

    /** Waits until the MIDlet has shown its first screen. */
    static Sol shown(){
	wait_until(() -> current() != null);
	return midlet;
    }

    static void clear_store(String name){
	try{
	    RecordStore.deleteRecordStore(name);
	}
	catch (Exception e){
	}
    }

    static DisplayAccess access(){
	return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current(){
	// A MIDlet that quit shows nothing.
	if (MIDletBridge.getMIDletContext(midlet) == null) return null;
	return Display.getDisplay(midlet).getCurrent();
    }

    /** Sol is past the licence: the splash, then the main menu. */
    static void to_main_menu(){
	launch();
	command("Ok");
	dismiss_splash();
    }

    /** A key on the splash leads to the main menu. */
    static void dismiss_splash(){
	shows(Splash.class);
	access().keyPressed(Canvas.KEY_NUM5);
	shows(javax.microedition.lcdui.List.class);
    }

    /** Waits for the display to show a screen of this type (screens change
	on the display's own thread), and returns it. */
    static Displayable shows(Class type){
	if (!wait_until(() -> type.isInstance(current())))
	    throw new AssertionError(current() + " shown, not a " + type.getName());
	return current();
    }

    /** Waits up to tries * 50 ms for the display to show another screen than
	this one. */
    static void after(Displayable old, int tries){
	for (int i = 0; i < tries && current() == old; i++)
	    sleep(50);
    }

    /** Selects the command with this label on the current screen, and waits
	a while for the screen it leads to. */
    static void command(String label){
	Displayable screen = current();
	Vector commands = (Vector)call(screen, Displayable.class, "getCommands");
	for (int i = 0; i < commands.size(); i++){
	    Command c = (Command)commands.elementAt(i);
	    if (c.getLabel().equals(label)){
		access().commandAction(c, screen);
		after(screen, 20);
		return;
	    }
	}
	throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** Selects an entry of the current list, as the select key does, and
	waits a while for the screen it leads to. */
    static void choose(int index){
	javax.microedition.lcdui.List list = (javax.microedition.lcdui.List)current();
	list.setSelectedIndex(index, true);
	access().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
	after(list, 20);
    }

    /** Main menu "Play": the game, with any mission text closed. */
    static GCanvas play(){
	choose(0);
	GCanvas game = (GCanvas)shows(GCanvas.class);
	// A new game opens on the first mission's text, a loaded one may not. The
	// game runs its frames once it is shown.
	wait_until(() -> game.isShown());
	sleep(300);
	if (section(game) == GCanvas.SECTION_TEXT)
	    press(game, Canvas.FIRE);
	wait_for_section(game, GCanvas.SECTION_GAME);
	return game;
    }

    /** Presses and releases the key of a game action (Canvas.UP ... GAME_D). */
    static void press(GameCanvas canvas, int game_action){
	hold(canvas, game_action, key_hold);
    }

    static void hold(GameCanvas canvas, int game_action, int ms){
	int key = canvas.getKeyCode(game_action);
	access().keyPressed(key);
	sleep(ms);
	access().keyReleased(key);
	sleep(60);
    }

    /** Selects a service of the list shown. */
    static void open_service(GCanvas game, int index){
	for (int i = 0; i < index; i++)
	    press(game, Canvas.DOWN);
	press(game, Canvas.FIRE);
    }

    static int section(GCanvas game){
	return ((Integer)get(game, GCanvas.class, "game_section")).intValue();
    }

    static void wait_for_section(GCanvas game, int section){
	if (!wait_until(() -> section(game) == section))
	    throw new AssertionError("section " + section(game) + ", not " + section);
    }

    /** Waits up to 5 s for a condition the game loop brings about. The check
	that ends the wait is the answer: one more could read the screen while
	the game is drawing its next frame. */
    static boolean wait_until(Condition c){
	for (int i = 0; i < 100; i++){
	    if (c.holds()) return true;
	    sleep(50);
	}
	return false;
    }

    interface Condition {
	boolean holds();
    }

    /** Parks the player's ship centred on a point, at speed 0. */
    static void park(GCanvas game, int x, int y){
	// The game loop waits on the canvas between frames.
	synchronized (game){
	    game.player.speed = 0;
	    game.player.setPosition(x - 16, y - 16);
	    game.center_on_player();
	}
	sleep(120);
    }

    /** The game's last drawn screen, as 0xRRGGBB pixels row by row. */
    static int[] screen(GCanvas game){
	Image buffer = (Image)get(game, GameCanvas.class, "offscreenBuffer");
	int[] rgb = new int[game.screen_x * game.screen_y];
	buffer.getRGB(rgb, 0, game.screen_x, 0, 0, game.screen_x, game.screen_y);
	for (int i = 0; i < rgb.length; i++)
	    rgb[i] &= 0xffffff;
	return rgb;
    }

    /** Waits for the game to draw this colour at (x, y). */
    static boolean shows_colour(GCanvas game, int colour, int x, int y){
	return wait_until(() -> screen(game)[y * game.screen_x + x] == colour);
    }

    /** Waits for the game to draw this text, in its text colour 0xc0ffff,
	with the default font at (x, y) and this anchor. */
    static boolean shows_text(GCanvas game, String text, int x, int y, int anchor){
	Image expected = Image.createImage(game.screen_x, game.screen_y);
	Graphics g = expected.getGraphics();
	g.setColor(0);
	g.fillRect(0, 0, game.screen_x, game.screen_y);
	g.setColor(0xffffff);
	g.drawString(text, x, y, anchor);
	int[] want = new int[game.screen_x * game.screen_y];
	expected.getRGB(want, 0, game.screen_x, 0, 0, game.screen_x, game.screen_y);
	return wait_until(() -> {
		int[] got = screen(game);
		for (int i = 0; i < want.length; i++)
		    if ((want[i] & 0xffffff) == 0xffffff && got[i] != 0xc0ffff) return false;
		return true;
	    });
    }

    /** Every line of the text shown is no wider than the wrap allows. */
    static boolean lines_fit(GCanvas game){
	Font font = (Font)get(game, GCanvas.class, "font");
	for (int i = 0; i < game.text_lines.length; i++)
	    if (font.stringWidth(game.text_lines[i]) > game.text_max_width) return false;
	return true;
    }

    /** Parks the ship in the first cell of the debris field. */
    static void park_in_debris(GCanvas game){
	int cell = 0;
	while (Definitions.map_debris_field[cell] == 0)
	    cell++;
	park(game, cell % 50 * 48 + 24, cell / 50 * 48 + 24);
    }

    static void sleep(long ms){
	try{
	    Thread.sleep(ms);
	}
	catch (InterruptedException e){
	}
    }

    /** A field of class c, private or not, made accessible. */
    static Field field(Class c, String name) throws NoSuchFieldException {
	Field f = c.getDeclaredField(name);
	f.setAccessible(true);
	return f;
    }

    static Object get(Object o, Class c, String name){
	try{
	    return field(c, name).get(o);
	}
	catch (Exception e){
	    throw new RuntimeException(e);
	}
    }

    static void set(Object o, Class c, String name, Object value){
	try{
	    field(c, name).set(o, value);
	}
	catch (Exception e){
	    throw new RuntimeException(e);
	}
    }

    static Object call(Object o, Class c, String name){
	try{
	    Method m = c.getDeclaredMethod(name);
	    m.setAccessible(true);
	    return m.invoke(o);
	}
	catch (Exception e){
	    throw new RuntimeException(e);
	}
    }
}
