/*
 * Runs the game's play screen. A background thread polls the keys once per frame and, based on
 * game_section, calls one update/draw pair for the current screen, such as flight, map, services,
 * shop or text. The constructor builds the whole world: tiled star, debris and boundary layers,
 * seven solids with stores, seventeen NPCs on fixed routes, and fixed pools of explosions,
 * projectiles and salvage. It then loads any saved game. Screens pass control to each other only
 * by assigning game_section, and all key handling shares the click_locked latch that keyReleased
 * clears. stop() ends the loop, records play time and writes 29 save blocks, which load_game reads
 * back in the same order.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Stack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/*
 *   Canvas for the gameplay.
 *
 *   Keys are polled, so a click_locked flag disables further key handling
 *     after a press until the next keyReleased() event fires. This keeps a
 *     single press from being handled several times.
 */
public class GCanvas
	extends GameCanvas
	implements Runnable
{

	//  --- constants
	public static final int frameDelay = 50;
	/**
	 * Tiles per side of each world layer. At 48 px per tile the world spans 50*48 = 2400 px
	 * square, which encloses every solid position and NPC route point set below.
	 */
	public static final int universe_size = 50;
	//
	public static final int SECTION_GAME = 0;
	/**
	 * Values of game_section. run() dispatches on them each frame, and any value without its own
	 * case falls through to the flight screen, the same as SECTION_GAME.
	 */
	public static final int SECTION_MAP = 1;
	public static final int SECTION_SERVICES = 2;
	public static final int SECTION_SHOP = 3;
	public static final int SECTION_TEXT = 4;
	public static final int SECTION_BUY_SHIP = 5;
	public static final int SECTION_UPGRADES = 6;
	public static final int SECTION_ABOUT_SHIP = 7;
	public static final int SECTION_CARGO = 8;
	
	//  --- settings
	private boolean setting_use_sound;
	/**
	 * Read once from the "fullscreen" setting; only the value 1 enables it.
	 */
	private boolean setting_fullscreen;
	
	// --- attributes
	private final Graphics graphics;
	/**
	 * Font of the canvas Graphics; show_text measures candidate lines with it when wrapping.
	 */
	private final Font font;
	/**
	 * run() keeps looping only while this field refers to its own thread. stop() sets it to null
	 * to end the loop, and volatile makes that write visible to the loop thread.
	 */
	private volatile Thread animationThread;
	
	/**
	 * Canvas size in pixels, read once after the full-screen choice. Every screen layout below is
	 * computed from these two values.
	 */
	public int screen_x;
	public int screen_y;
	/**
	 * Height of the default font. Every list screen spaces its rows font_height+1 pixels apart,
	 * starting at y=52.
	 */
	private int font_height;
	/**
	 * Milliseconds played before the last stop(). start() backdates startTime by this amount, so
	 * play time adds up across pauses.
	 */
	private long gameDuration;
	private long startTime;
	//
	private int game_section = SECTION_GAME;
	/**
	 * Set by every handled key press and cleared only in keyReleased.
	 */
	private boolean click_locked;
	/**
	 * The player ship. It is also a layer of the LayerManager, so its world position moves
	 * together with the view window.
	 */
	protected Player player;
	/**
	 * Updated only on frames where the flight screen is active.
	 */
	protected Mission mission;
	
	// --- sound
	protected javax.microedition.media.Player sound_fire;
	/**
	 * Second player built from the same laser sound. Like sound_fire, stop() closes it and sets it
	 * to null.
	 */
	protected javax.microedition.media.Player sound_enemy_fire;
	
	// --- layers
	protected int view_x;
	/**
	 * World coordinates of the view window's top-left corner. update_game commits a move to them
	 * only after the boundary test passes, so a rejected move can restore the window from the old
	 * values.
	 */
	protected int view_y;
	/**
	 * Full height of the speed and damage bars: screen_y - 20. The bars start at y=10, leaving 10
	 * px at the bottom as well.
	 */
	private int max_size_vertical;
	//
	private LayerManager layers;
	/**
	 * Star background filled with random tiles 1..8. It is appended last, so it is painted beneath
	 * every other layer.
	 */
	private TiledLayer layer_space;
	/**
	 * Ring of wall tiles around the world edge. It is never appended to the LayerManager, so it is
	 * never painted, but update_game tests the player against it to stop the ship at the border.
	 */
	private TiledLayer layer_bounds;
	/**
	 * Cells are set only where Definitions.map_debris_field is positive. The player or an NPC
	 * overlapping debris takes 5 damage per frame.
	 */
	protected TiledLayer layer_debris;
	
	// --- sprites
	protected Random random;
	/**
	 * On-screen arrow toward a solid's location. The map screen and a restored save set its
	 * destination.
	 */
	protected Waypoint waypoint;
	/**
	 * Seven entries filled in the constructor. An index into this array is also used to index
	 * Definitions.SOLID_SERVICES and SOLID_DESCRIPTIONS.
	 */
	protected Solid[] solids;
	//
	protected Map map;
	//
	protected NPC[] ships;
	/**
	 * Fixed pool of three explosion sprites. add_explosion reuses the first hidden one and drops
	 * the request when all three are showing.
	 */
	private Sprite[] explosions = new Sprite[3];
	/**
	 * Twelve steps that show each of four frames for three ticks. update_game hides an explosion
	 * when it reaches step 11, so one lasts 12 frames, about 600 ms at 50 ms per frame.
	 */
	private int[] explosion_sequence = {0,0,0,1,1,1,2,2,2,3,3,3};
	/**
	 * Pool of ten shots shared by the player and the NPCs. A visible slot is in use; a hidden one
	 * is free for add_projectile.
	 */
	private Projectile[] projectiles = new Projectile[10];
	/**
	 * Pool of three salvage drops, filled through add_salvage by the same first-free rule.
	 */
	private Salvage[] salvage = new Salvage[3];
	
	// --- map screen
	int map_current_solid;
	/**
	 * Tile image for the map screen, passed to the Map constructor together with image_map_arrow.
	 */
	Image map_tiles;
	Image image_map_arrow;
	/**
	 * Two markers sharing one 8x8 image. Reference pixel (4,8) is the bottom centre, so a marker
	 * is placed by that point.
	 */
	Sprite map_arrow_current, map_arrow_waypoint;
	
	// --- service screen
	int services_current_solid;
	/**
	 * Service ids of the open list. This is either a row of Definitions.SOLID_SERVICES for a solid
	 * or services_ship_services when services_current_solid is -1.
	 */
	int[] services_ids;
	/**
	 * Highlighted row inside the visible window, from 0 to services_max_slots-1. The list item it
	 * points at is services_selected + services_item_shift.
	 */
	int services_selected;
	int services_item_shift;
	/**
	 * max_items is how many rows fit below the header. max_slots is the smaller of that and
	 * total_items, so a short list is not padded with empty rows.
	 */
	int services_max_items, services_max_slots, services_total_items;
	/**
	 * Services offered away from any solid. The list holds neither id 0 nor id 1, the only service
	 * cases that index solids through services_current_solid.
	 */
	final int[] services_ship_services = {5,6,7,8};
	
	// --- shop screen
	int shop_selected;
	/**
	 * Same highlighted-row and scroll-shift scheme as the services list. The shop and cargo
	 * screens share these fields.
	 */
	int shop_item_shift;
	int shop_max_items, shop_max_slots, shop_total_items;
	Image shop_image_icons;
	Sprite shop_icon_ship, shop_icon_solid;
	/**
	 * Resource ids listed on the shop or cargo screen. Visible row i shows shop_ids[i +
	 * shop_item_shift].
	 */
	int[] shop_ids;
	//
	int shop_cash_delta;
	/**
	 * One row per shop_ids entry: [0] is the pending change to the player's amount, [1] the
	 * pending change to the solid's. With shop_cash_delta and shop_storage_delta it forms a trade
	 * that touches the real storages only when the shop is left.
	 */
	int[][] shop_item_delta;
	/**
	 * Cargo space freed by the pending trade. Selling adds to it and buying subtracts; on exit it
	 * is subtracted from the player's total_amount.
	 */
	int shop_storage_delta;
	
	// --- text screen
	int text_previous_section;
	/**
	 * Widest a wrapped line may be, screen_x - 38 px. This leaves a margin inside the text box,
	 * whose lines are drawn from x=13.
	 */
	int text_max_width;
	String text_title;
	String[] text_lines;
	/**
	 * Vertical scroll offset in pixels. It is 0 at the top and decreases toward text_pos_max as
	 * the text scrolls up.
	 */
	int text_pos;
	/**
	 * Lowest allowed text_pos. It is positive when the text fits in the box, which makes the
	 * down-scroll test in update_text_box always false.
	 */
	int text_pos_max;
	
	// --- buy ship/upgrades screen
	int buy_selected;
	/**
	 * Arrows painted on the buy ship and upgrades screens, each only when there is an entry to
	 * step to in that direction.
	 */
	Sprite buy_arrow_left, buy_arrow_right;



	// --- constructor
	public GCanvas () {
		//
		super(false);

		// --- fetch settings
		setting_fullscreen = Integer.parseInt(Settings.getSetting("fullscreen","0")) == 1;
		// Full-screen mode is set before getWidth and getHeight are read below, so screen_x and
		// screen_y measure the full-screen canvas.
		if (setting_fullscreen) {
			this.setFullScreenMode(true);
		}
		// Defaults are "0" for full screen and "1" for sound, so sound is on unless the stored
		// setting says otherwise.
		setting_use_sound = Integer.parseInt(Settings.getSetting("use_sound","1")) == 1;
		
		//
		graphics = this.getGraphics();
		font = graphics.getFont();
		screen_x = this.getWidth();
		screen_y = this.getHeight();
		font_height = graphics.getFont().getHeight();
		max_size_vertical = screen_y - 20;
		random = new Random();
		solids = new Solid[7];
		// Number of list rows that fit below the header at y=52, each font_height+1 high. For
		// example, screen_y 320 and a 15 px font give (320-52)/16 = 16 rows.
		services_max_items = (screen_y - 52) / (font_height+1) ;
		shop_max_items = (screen_y - 52) / (font_height+1) ;
		text_max_width = screen_x - 38;
		mission = new Mission(this);
		
		// --- out
		System.out.println("Font height:\t\t" + font_height);
		System.out.println("Screen dimensions:\t(" + screen_x + ", " + screen_y + ")");
		
		// An IOException from any image load is printed and skips the rest of this block;
		// construction then carries on with the code after it.
		try {
			
			// --- Layers
			layers = new LayerManager();
			// Centres the view on world point (350,300), where solids[0] sits. For example, a
			// 240x320 screen gives a view corner of (230,140).
			view_x = 350 - screen_x/2;
			view_y = 300 - screen_y/2;
			layers.setViewWindow(
				view_x,
				view_y,
				screen_x,
				screen_y
			);
			
			// --- Sprites
			Image ship_image = Image.createImage("/player_ships.png");
			// One sprite sheet of 32x32 frames is shared by the player and every NPC below.
			player = new Player(this,ship_image,32,32);
			// Places the player sprite in the middle of the view window, using the same formula as
			// center_on_player.
			player.setPosition(
				view_x + (screen_x - player.getWidth())/2,
				view_y + (screen_y - player.getHeight())/2
			);
			
			// --- backgrounds
			layer_space = new TiledLayer(
				universe_size,
				universe_size,
				Image.createImage("/stars.png"),
				48,
				48
			);
			
			// --- bounds
			layer_bounds = new TiledLayer(
				universe_size,
				universe_size,
				Image.createImage("/block.png"),
				48,
				48
			);
			
			// --- debris field
			layer_debris = new TiledLayer(
				universe_size,
				universe_size,
				Image.createImage("/debris.png"),
				48,
				48
			);
			
			// --- map tiles
			map_tiles = Image.createImage(Image.createImage("/map.png"));
			
			// --- solids
			//   - I really wish I could figure out a prettier way of doing this...
			//
			solids[0] = new Solid(Image.createImage("/planet_0.png"),48,48,"Arronax",350,300,new Storage(Definitions.solid_arronax_prices, Definitions.solid_arronax_amount));
			// Each solid gets its image, frame size, name, world position and a Storage built from
			// Definitions price and amount arrays. The array index decides which Definitions rows
			// belong to which solid elsewhere.
			solids[1] = new Solid(Image.createImage("/planet_1.png"),48,48,"Vega",2000,360,new Storage(Definitions.solid_vega_prices, Definitions.solid_vega_amount));
			solids[2] = new Solid(Image.createImage("/planet_2.png"),48,48,"M'tsera",240,900,new Storage(Definitions.solid_mtsera_prices, Definitions.solid_mtsera_amount));
			solids[3] = new Solid(Image.createImage("/planet_3.png"),58,58,"Solus",700,1400,new Storage(Definitions.solid_solus_prices, Definitions.solid_solus_amount));
			solids[4] = new Solid(Image.createImage("/planet_4.png"),32,32,"Dune",2100,1700,new Storage(Definitions.solid_dune_prices, Definitions.solid_dune_amount));
			solids[5] = new Solid(Image.createImage("/planet_5.png"),73,72,"Europa",1400,2000,new Storage(Definitions.solid_europa_prices, Definitions.solid_europa_amount));
			solids[6] = new Solid(Image.createImage("/planet_6.png"),36,37,"M-109",500,2100,new Storage(Definitions.solid_m109_prices, Definitions.solid_m109_amount));
			// map_current_solid is still 0 here, so the waypoint starts out pointing at
			// solids[0]'s location.
			waypoint = new Waypoint(
				new Sprite(Image.createImage("/arrow_waypoints.png"),10,11),
				10,
				10,
				screen_x - 50,
				screen_y - 30,
				solids[map_current_solid].loc_x,
				solids[map_current_solid].loc_y
			);
			
			// --- CPU ships (patrols)
			ships = new NPC[17];
			// Each NPC gets a route of {x, y} points in world pixels, the same space as solid
			// locations. For example, this route starts at {350, 300}, where solids[0] sits.
			ships[0] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* ARRONAX => VEGA */
				{350, 300},
				{800, 350},
				{850, 630},
				{1000, 700},
				{1400, 340},
				{2000, 340}
			});
			ships[1] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* ARRONAX => M'TSERA */
				{350, 300},
				{490, 460},
				{540, 500},
				{700, 550},
				{700, 700},
				{550, 700},
				{400, 820},
				{230, 890}
			});
			ships[2] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* M'TSERA => SOLUS */
				{240, 900},
				{302, 900},
				{387, 815},
				{427, 815},
				{509, 733},
				{648, 720},
				{670, 711},
				{778, 711},
				{896, 829},
				{896,1064},
				{1023,1191},
				{1023,1259},
				{883,1399},
				{700,1400}
			});
			ships[3] = new NPC(this,ship_image,32,32,2,0,new int[][]{
				/* ARRONAX => EUROPA VIA SOLUS */
				{ 334, 284},
				{ 433, 383},
				{ 433, 441},
				{ 451, 459},
				{ 537, 459},
				{ 617, 539},
				{ 697, 539},
				{ 781, 623},
				{ 781, 739},
				{ 951, 909},
				{ 951,1105},
				{ 987,1141},
				{ 987,1233},
				{ 869,1351},
				{ 713,1351},
				{ 687,1377},
				{ 687,1471},
				{ 839,1623},
				{ 839,1705},
				{1021,1887},
				{1021,1971},
				{1083,2033},
				{1143,2033},
				{1213,1963},
				{1343,1963},
				{1381,2001}
			});
			ships[4] = new NPC(this,ship_image,32,32,2,0,new int[][]{
				/* EUROPA => DUNE */
				{1381,2001},
				{1488,2001},
				{1764,1725},
				{1986,1725},
				{2028,1683},
				{2080,1683}
			});
			ships[5] = new NPC(this,ship_image,32,32,2,0,new int[][]{
				/* DUNE => VEGA */
				{2080,1683},
				{2008,1611},
				{1759,1611},
				{1684,1536},
				{1684, 783},
				{1627, 726},
				{1627, 621},
				{1741, 507},
				{1741, 474},
				{1849, 366},
				{1951, 366},
				{1980, 337}
			});
			ships[6] = new NPC(this,ship_image,32,32,3,0,new int[][]{
				/* SOLUS => DUNE */
				{ 686, 1383},
				{ 493, 1576},
				{ 493, 1810},
				{ 454, 1849},
				{ 454, 2053},
				{ 523, 2122},
				{1255, 2122},
				{1396, 1981},
				{1837, 1981},
				{2083, 1735},
				{2083, 1679}
			});
			ships[7] = new NPC(this,ship_image,32,32,4,0,new int[][]{
				/* DUNE => SOLUS */
				{2079,1684},
				{1412,1684},
				{1322,1774},
				{1322,1936},
				{1334,1948},
				{1358,1948},
				{1472,2062},
				{1517,2062},
				{1559,2020},
				{1559,1936},
				{1337,1714},
				{ 896,1714},
				{ 680,1498},
				{ 680,1387}
			});
			ships[8] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* EUROPA => VEGA */
				{1384,1980},
				{1384,1913},
				{1243,1772},
				{1015,1772},
				{ 826,1583},
				{ 826,1475},
				{ 940,1361},
				{ 940,1289},
				{1861, 368},
				{1939, 368},
				{1982, 325}
			});
			ships[9] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* VEGA => EUROPA */
				{1987,345},
				{1867,345},
				{1633,579},
				{1633,1665},
				{1384,1914},
				{1384,1979}
			});
			ships[10] = new NPC(this,ship_image,32,32,3,0,new int[][]{
				/* M'TSERA => EUROPA */
				{ 222, 881},
				{ 282, 881},
				{ 358, 805},
				{ 402, 805},
				{ 482, 725},
				{ 874, 725},
				{1273,1124},
				{1363,1124},
				{1423,1184},
				{1471,1184},
				{1549,1262},
				{1549,1535},
				{1405,1679},
				{1405,1907},
				{1387,1925},
				{1387,1970}
			});
			ships[11] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* EUROPA => M-109 */
				{1387,1985},
				{1237,2135},
				{ 513,2135},
				{ 487,2109},
				{ 487,2088}
			});
			ships[12] = new NPC(this,ship_image,32,32,0,0,new int[][]{
				/* M-109 => DUNE */
				{487,2084},
				{579,2084},
				{723,2228},
				{1698,2228},
				{2093,1833},
				{2093,1676}
			});
			ships[13] = new NPC(this,ship_image,32,32,1,0,new int[][]{
				/* DUNE => VEGA */
				{2083,1686},
				{2203,1686},
				{2259,1630},
				{2259,1157},
				{1950,848},
				{1855,848},
				{1769,762},
				{1701,762},
				{1653,714},
				{1653,636},
				{1751,538},
				{1751,472},
				{1855,368},
				{1917,368},
				{1941,344},
				{1986,344}
			});
			// Only these last three NPCs pass 1 as the sixth constructor argument. Their routes
			// also do not start at a solid's location.
			ships[14] = new NPC(this,ship_image,32,32,0,1,new int[][]{
				/* PATROL */
				{ 773,149},
				{ 773,291},
				{ 905,423},
				{ 905,443},
				{ 885,463},
				{ 885,569},
				{ 942,626},
				{1014,626},
				{1212,428},
				{1212,242},
				{1137,167},
				{1137,143},
				{1164,116},
				{1460,116},
				{1474,102},
				{1594,102},
				{1622,130},
				{1622,158},
				{1524,256},
				{1208,256},
				{1197,267},
				{1197,497},
				{1149,545},
				{1097,545}
			});
			ships[15] = new NPC(this,ship_image,32,32,1,1,new int[][]{
				/* PATROL */
				{1112,680},
				{1555,680},
				{1684,809},
				{1777,809},
				{1840,872},
				{1924,872},
				{1972,824},
				{2080,824},
				{2173,731},
				{2218,731},
				{2236,749},
				{2236,1130},
				{2215,1151},
				{2122,1151},
				{2062,1091},
				{1978,1091},
				{1885,1184},
				{1828,1184},
				{1762,1250},
				{1464,1250}
			});
			ships[16] = new NPC(this,ship_image,32,32,3,1,new int[][]{
				/* PATROL */
				{1950,437},
				{2177,437},
				{2237,377},
				{2237,241},
				{2177,181},
				{2073,181},
				{2017,237},
				{1995,237},
				{1967,209},
				{1923,209},
				{1901,231},
				{1781,231},
				{1761,211},
				{1711,211},
				{1605,105},
				{1484,105}
			});
			
			// --- explosion sprites
			Image explosion_image  = Image.createImage("/explosion.png");
			// All explosions share one image and stay hidden until add_explosion places one.
			for (int i = 0; i < explosions.length; i++) {
				//
				explosions[i] = new Sprite(explosion_image,21,21);
				explosions[i].setFrameSequence(explosion_sequence);
				explosions[i].setVisible(false);
			}
			
			// --- projectiles
			Image projectile_image  = Image.createImage("/projectiles.png");
			// Projectiles are created inactive; a slot becomes live only through add_projectile.
			for (int i = 0; i < projectiles.length; i++) {
				//
				projectiles[i] = new Projectile(projectile_image,32,32);
			}
			
			// --- salvage
			Image salvage_image  = Image.createImage("/salvage.png");
			// Every salvage object is handed the canvas's shared Random.
			for (int i = 0; i < salvage.length; i++) {
				//
				salvage[i] = new Salvage(salvage_image,32,32,random);
			}
			
			// --- init map
			image_map_arrow = Image.createImage("/arrow_map.png");
			// map_arrow_current shows frame 1 of the arrow image, while map_arrow_waypoint keeps
			// the default frame 0.
			map_arrow_current = new Sprite(image_map_arrow,8,8);
			map_arrow_current.setRefPixelPosition(4,8);
			map_arrow_current.setFrame(1);
			map_arrow_waypoint = new Sprite(image_map_arrow,8,8);
			map_arrow_waypoint.setRefPixelPosition(4,8);
			
			// --- init shop sprites
			shop_image_icons = Image.createImage("/shop_icons.png");
			// Both icons come from one 13x13 sheet. Frame 0 sits at the top left and frame 1 sits
			// 15 px from the right edge, above the player and solid columns of the shop table.
			shop_icon_ship = new Sprite(shop_image_icons,13,13);
			shop_icon_solid = new Sprite(shop_image_icons,13,13);
			shop_icon_solid.setFrame(1);
			shop_icon_ship.setPosition(15,35);
			shop_icon_solid.setPosition(screen_x-13-15,35);
			
			// --- init buy ship/upgrade sprites
			Image arrow_services_image = Image.createImage("/arrow_services.png");
			// Frames 3 and 1 of the arrow sheet serve as the left and right arrows. The right
			// arrow sits 8 px from the screen edge.
			buy_arrow_left = new Sprite(arrow_services_image,15,15);
			buy_arrow_left.setFrame(3);
			buy_arrow_left.setPosition(6,33);
			buy_arrow_right = new Sprite(arrow_services_image,15,15);
			buy_arrow_right.setFrame(1);
			buy_arrow_right.setPosition(screen_x - 8 - 15,33);
			
		} catch (IOException e) {
			//
			e.printStackTrace();
		}
		
		// --- create background
		for (int y = 0; y < universe_size; y++)
		for (int x = 0; x < universe_size; x++) {
			//
			layer_space.setCell(x,y,Math.abs(random.nextInt()%8)+1);
		}
		
		// --- create debris field
		for (int idx = 0; idx < Definitions.map_debris_field.length; idx++) {
			//
			int x = idx % universe_size;
			// Converts a flat index to a cell: x = idx % 50 and y = (idx - x) / 50, so idx 123 is
			// cell (23, 2). Tiles are abs(nextInt() % 16) + 1, giving 1..16; Java's % keeps the
			// sign, and tile 0 would leave the cell empty. The star layer above uses the same form
			// with 8.
			int y = (idx-x) / universe_size;
			//
			if (Definitions.map_debris_field[idx] > 0) {
				//
				layer_debris.setCell(x,y,Math.abs(random.nextInt()%16)+1);
			}
		}
		
		// --- create bounds
		for (int i = 1; i < universe_size-1; i++) {
			// The edge loop covers indices 1 to 48 only; the four corners get their own tiles
			// right after it.
			layer_bounds.setCell(i,0,2);
			layer_bounds.setCell(i,universe_size-1,6);
			layer_bounds.setCell(0,i,8);
			layer_bounds.setCell(universe_size-1,i,4);
		}
		layer_bounds.setCell(0,0,1);
		layer_bounds.setCell(universe_size-1,0,3);
		layer_bounds.setCell(0,universe_size-1,7);
		layer_bounds.setCell(universe_size-1,universe_size-1,5);
		
		// --- create map
		map = new Map(universe_size,universe_size,map_tiles,3,3,image_map_arrow,this);
		
		// --- setup layers
		for (int i = 0; i < explosions.length; i++) {
			//
			layers.append(explosions[i]);
		}
		// LayerManager paints earlier-appended layers on top. So explosions cover the player, the
		// player covers NPCs, then come salvage, shots and solids, with debris and stars at the
		// bottom.
		layers.append(player);
		for (int i = 0; i < ships.length; i++) {
			//
			layers.append(ships[i]);
		}
		for (int i = 0; i < salvage.length; i++) {
			//
			layers.append(salvage[i]);
		}
		for (int i = 0; i < projectiles.length; i++) {
			//
			layers.append(projectiles[i]);
		}
		for (int i = 0; i < solids.length; i++) {
			//
			layers.append(solids[i]);
		}
		layers.append(layer_debris);
		layers.append(layer_space);
		
		// --- sound
		if (setting_use_sound) {
			// Both players are built from laser.wav and prefetched. A failure in either turns
			// sound off for the session. The saved game is loaded only after this point, once
			// every object it restores exists.
			try {
				sound_fire = javax.microedition.media.Manager.createPlayer(getClass().getResourceAsStream("laser.wav"),"audio/x-wav");
				sound_fire.prefetch();
				sound_enemy_fire = javax.microedition.media.Manager.createPlayer(getClass().getResourceAsStream("laser.wav"),"audio/x-wav");
				sound_enemy_fire.prefetch();
			} catch (IOException e) {
				e.printStackTrace();
				// With the setting off, update_game never calls start() on these players.
				setting_use_sound = false;
			} catch (javax.microedition.media.MediaException e) {
				e.printStackTrace();
				setting_use_sound = false;
			}
		}
		
		//
		load_game();
	}
	
	
	
	// --- START/STOP
	public synchronized void start() {
		//
		animationThread = new Thread(this);
		// The new thread runs run(). startTime is backdated by gameDuration, so the measured play
		// time continues from where stop() left it.
		animationThread.start();
		startTime = System.currentTimeMillis() - gameDuration;
	}

	public synchronized void stop() {
		//
		if (sound_fire != null) {
			// Both sound players are closed and set to null here. The fire handler in update_game
			// catches the NullPointerException that a null player raises.
			sound_fire.close();
			sound_fire = null;
		}
		if (sound_enemy_fire != null) {
			sound_enemy_fire.close();
			sound_enemy_fire = null;
		}
		//
		gameDuration = System.currentTimeMillis() - startTime;
		// run() leaves its loop the next time it compares its own thread with this field.
		animationThread = null;
		
		// display save message
		draw_message("Save game","Saving game ...");
		
		// --- save game
		save_game();
	}

	
	
	// --- MAIN LOOP
	public void run() {
		//
		long lastTime;
		// The loop compares against this local reference. A later start() that installs a new
		// thread therefore also ends this one.
		Thread t = Thread.currentThread();
		
		// An InterruptedException from wait() ends the loop just as stop() does, and the save
		// message is still drawn afterwards.
		try{
			//
			while (t == animationThread) {
				lastTime = System.currentTimeMillis();
				//
				if (isShown()) {
					// check for mission updates
					if (game_section == SECTION_GAME) {
						//
						mission.update();
					}
					
					//
					switch (game_section) {
						//
						case SECTION_MAP:
							update_map();
							draw_map();
						break;
						case SECTION_SERVICES:
							update_services();
							draw_services();
						break;
						case SECTION_SHOP:
							update_shop();
							draw_shop();
						break;
						case SECTION_TEXT:
							update_text_box();
							draw_text_box();
						break;
						case SECTION_BUY_SHIP:
							update_buy_ship();
							draw_buy_ship();
						break;
						case SECTION_UPGRADES:
							update_upgrades();
							draw_upgrades();
						break;
						case SECTION_ABOUT_SHIP:
							update_about_ship();
							draw_about_ship();
						break;
						case SECTION_CARGO:
							update_cargo();
							draw_cargo();
						break;
						default:
							update_game();
							draw_game();
						break;
					}
				}
				
				
				// wait out the rest of the frame, or just yield if we're behind
				long elapsed = System.currentTimeMillis() - lastTime;
				// For example, a frame that took 30 ms waits 20 ms more, while one that took 60 ms
				// only yields. wait() sits inside synchronized(this) because it needs the canvas
				// monitor, the same one start() and stop() lock.
				if (elapsed < frameDelay) {
					//
					synchronized(this) {
						//
						wait(frameDelay - elapsed);
					}
				} else {
					//
					Thread.yield();
				}
			}
		} catch (InterruptedException e) {
		}
		
		//
		draw_message("Save game","Saving game ...");
	}
	
	
	
	// --- RECEIVE KEYRELEASE EVENTS
	protected void keyReleased(int k) {
		//
		if (click_locked) {
			// The latched state still holds the released key; it is read off here, so the
			// next poll does not handle the same press again.
			getKeyStates();
			// This is the only place the latch is cleared, so it is what re-enables key handling
			// for the next press.
			click_locked = false;
		}
	}




	// FUNCTIONS HANDLING/DRAWING SCREENS
	
	// --- GAME SCREEN
	private void update_game() {
		//
		int keystate = getKeyStates();
		int move_x;
		int move_y;
		
		// --- ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				if (player.speed == 0) {
					//
					for (int i = 0; i < solids.length; i++) {
						//
						if (player.collidesWith(solids[i],false)) {
							//
							game_section = SECTION_SERVICES;
							// Only a stopped ship overlapping a solid opens that solid's services.
							// If several overlap, the first in array order wins.
							services_current_solid = i;
							services_item_shift = 0;
							services_selected = 0;
							// Row of service ids this solid offers. Rows are indexed by the
							// selected row plus the scroll shift.
							services_ids = Definitions.SOLID_SERVICES[services_current_solid];
							services_total_items = services_ids.length;
							//
							if (services_max_items > services_total_items) {
								//
								services_max_slots = services_total_items;
							} else {
								//
								services_max_slots = services_max_items;
							}
							//
							break;
						}
					}
				}
				
				// no solid in range: open the ship's own services
				if (game_section == SECTION_GAME) {
					//
					game_section = SECTION_SERVICES;
					// Also reached whenever the ship is still moving. The value -1 marks ship
					// services, and draw_services then shows the player's coordinates instead of a
					// solid name.
					services_current_solid = -1;
					services_item_shift = 0;
					services_selected = 0;
					services_ids = services_ship_services;
					services_total_items = services_ids.length;
					//
					if (services_max_items > services_total_items) {
						//
						services_max_slots = services_total_items;
					} else {
						//
						services_max_slots = services_max_items;
					}
				}
				
				//
				click_locked = true;
				//
				return;
			}
			
			// steering
			if (!click_locked && (keystate & LEFT_PRESSED) != 0) {
				//
				player.turn_left();
				// Each direction checks the latch in turn, so one press applies at most one of
				// turn left, turn right, speed up or slow down. For example, LEFT and UP held
				// together only turn left.
				click_locked = true;
			}
			if (!click_locked && (keystate & RIGHT_PRESSED) != 0) {
				player.turn_right();
				click_locked = true;
			}
			if (!click_locked && (keystate & UP_PRESSED) != 0) {
				player.increase_speed();
				click_locked = true;
			}
			if (!click_locked && (keystate & DOWN_PRESSED) != 0) {
				player.decrease_speed();
				click_locked = true;
			}
		}
		
		// fire
		if (!click_locked && (keystate & FIRE_PRESSED) != 0) {
			//
			boolean playSound = player.fire_weapon();
			// Firing never sets the latch, so holding the key calls fire_weapon every frame. Its
			// return value decides whether the laser sound plays.
			if (playSound && setting_use_sound) {
				//
				try {
					sound_fire.start();
				} catch (NullPointerException err) {
					err.printStackTrace();
				} catch (javax.microedition.media.MediaException err) {
					err.printStackTrace();
				}
			}
		}
		
		// --- MOVEMENT detection
		move_x = player.get_move_x();
		move_y = player.get_move_y();
		// The move is applied first, and layer_bounds is tested afterwards. The view window and
		// the player shift by the same offset, so the player keeps its place on screen.
		if (move_x != 0 || move_y != 0) {
			//
			// - layers
			layers.setViewWindow(view_x + move_x, view_y + move_y, screen_x, screen_y);
			
			// - sprites
			player.move(move_x, move_y);
		}
		// restore and reset movement if they collide
		if (player.collidesWith(layer_bounds, true)) {
			//
			// - layers
			layers.setViewWindow(view_x, view_y, screen_x, screen_y);
			
			// - sprites
			player.move(-move_x, -move_y);
			
			// - ship bounces off
			player.reverse_direction();
		} else {
			// - fixed layers
			view_x += move_x;
			// view_x and view_y advance only here, after the boundary test. On a collision they
			// still hold the pre-move values used to restore the window above.
			view_y += move_y;
		}
		
		// collide with debris field
		if (player.collidesWith(layer_debris,true)) {
			//
			player.increase_damage(5);
		}
		
		// update player
		player.update_player();
		
		// solids
		for (int i = 0; i < solids.length; i++) {
			//
			solids[i].update_solid();
		}
		// salvage
		for (int i = 0; i < salvage.length; i++) {
			//
			if (salvage[i].isVisible()) {
				//
				if (salvage[i].collidesWith(player,true)) {
					//
					show_text(
						Definitions.TEXT_SALVAGE[0],
						player.add_salvage(salvage[i].cash, salvage[i].storage.amount)
					);
					//
					salvage[i].ttl = 1;
				}
				//
				salvage[i].update_salvage();
			}
		}
		// ships
		for (int i = 0; i < ships.length; i++) {
			//
			ships[i].update_npc();
			// NPC debris tests use bounding boxes (pixelLevel false), while the player's debris
			// test is pixel-level.
			if (ships[i].collidesWith(layer_debris,false)) {
				//
				ships[i].increase_damage(5);
			}
		}
		// explosions
		for (int i = 0; i < explosions.length; i++) {
			//
			if (explosions[i].isVisible()) {
				//
				if (explosions[i].getFrame() == 11) {
					//
					explosions[i].setFrame(0);
					// Step 11 is the last of the 12-entry sequence. Resetting to step 0 readies
					// the sprite for its next use.
					explosions[i].setVisible(false);
				} else {
					//
					explosions[i].nextFrame();
				}
			}
		}
		// projectiles
		projectileLoop:for (int p = 0; p < projectiles.length; p++) {
			//
			if (projectiles[p].isVisible()) {
				//
				projectiles[p].update_projectile();
				// A player shot (hurt_player false) is tested against every NPC. The labelled
				// continue stops at the first hit, so one shot damages at most one ship.
				if (!projectiles[p].hurt_player) {
					//
					for (int i = 0; i < ships.length; i++) {
						//
						if (projectiles[p].projectileHits(ships[i],true)) {
							//
							ships[i].increase_damage(projectiles[p].damage);
							// The explosion is centred on the shot's centre; add_explosion
							// subtracts 10 px to centre the 21 px sprite.
							add_explosion(projectiles[p].get_center_x(),projectiles[p].get_center_y());
							projectiles[p].setVisible(false);
								
							// continue loop:PROJECTILES
							continue projectileLoop;
						}
					}
				}
				else {
					//
					if (projectiles[p].projectileHits(player,true)) {
						//
						player.increase_damage(projectiles[p].damage);
						// Enemy shots are tested only against the player, so NPC shots never
						// damage other NPCs.
						add_explosion(projectiles[p].get_center_x(),projectiles[p].get_center_y());
						projectiles[p].setVisible(false);
					}
				}
			}
		}
		
		
		// --- FOW
		map.update_fow();
	}
	
	private void draw_game() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		//
		layers.paint(graphics,0,0);
		graphics.setColor(0,255,0);
		// The green speed bar sits 6 px from the right edge and the red damage bar 11 px further
		// left. draw_game_bar leaves the colour grey after drawing its frame, so each call sets
		// its own colour first.
		draw_game_bar(player.speed_max,player.speed,screen_x-6);
		//
		graphics.setColor(255,0,0);
		draw_game_bar(player.damage_max,player.damage,screen_x-17);
		//
		waypoint.paint(graphics,player.getX(),player.getY());
		//
		// solids collision
		for (int i = 0; i < solids.length; i++) {
			//
			if (solids[i].collidesWith(player,false)) {
				//
				graphics.setColor(192,192,192);
				// While the player overlaps a solid, a box near the bottom shows that solid's
				// name. The break limits it to the first overlapping solid, the same one
				// update_game would open.
				graphics.drawRect(10,screen_y-30,screen_x-40,20);
				graphics.setColor(128,128,128);
				graphics.fillRect(12,screen_y-28,screen_x-43,17);
				graphics.setColor(192,255,255);
				graphics.drawString(solids[i].name,12+(screen_x-43)/2,screen_y-12,Graphics.BOTTOM|Graphics.HCENTER);
				//
				break;
			}
		}
		//
		this.flushGraphics();
	}
	
	// (game) draw speed/damage indicator
	private void draw_game_bar(int max, int current, int x) {
		
		//
		if (current != 0) {
			//
			if (current == max) {
				//
				graphics.fillRect(x,10,4,max_size_vertical);
			} else {
				//
				graphics.fillRect(x,10,4,max_size_vertical*current/max);
			}
		}
		// Bar height is max_size_vertical*current/max, multiplied before dividing to keep integer
		// precision. For example, 300 px with max 10 and current 3 gives a 90 px bar. A zero value
		// draws no fill, but the grey outline is always drawn around the bar.
		graphics.setColor(192,192,192);
		graphics.drawRect(x-2,8,7,max_size_vertical+3);
	}
	
	
	
	// --- MAP SCREEN
	private void update_map() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_SERVICES;
				// The action key returns to the services list, the only screen that opens the map.
				click_locked = true;
				//
				return;
			}
			// Left wraps from the first solid to the last (index 6). Right wraps back through the
			// modulo, so 6 goes to 0.
			if ((keystate & LEFT_PRESSED) != 0) {
				//
				if (map_current_solid == 0) {
					//
					map_current_solid = solids.length-1;
				} else {
					//
					map_current_solid--;
				}
				click_locked = true;
			}
			if ((keystate & RIGHT_PRESSED) != 0) {
				//
				map_current_solid = (map_current_solid + 1) % solids.length;
				click_locked = true;
			}
			// At this point the latch is set only by a left or right press just handled, so the
			// waypoint is updated only when the selection changed.
			if (click_locked) {
				// only point the waypoint at solids already discovered on the map
				if (map.cellVisible(solids[map_current_solid].cell_x,solids[map_current_solid].cell_y)) {
					//
					waypoint.set_destination(
						solids[map_current_solid].loc_x,
						solids[map_current_solid].loc_y
					);
					
				} else {
					//
					waypoint.clear_destination();
				}
				
			}
		}
		
		// Runs every frame, whatever the keys did.
		map.update_map();
	}
	
	// draw MAP
	private void draw_map() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		//
		map.paint_map(graphics);
		//
		this.flushGraphics();
	}
	
	
	
	// --- SHOP SCREEN
	private void update_shop() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_SERVICES;
				
				// apply the pending trade
				player.cash = player.cash + shop_cash_delta;
				// Leaving the shop commits the buffered trade: cash, freed cargo space and each
				// item's amount on both sides. It then clears every delta and starts the solid's
				// regeneration cycle.
				shop_cash_delta = 0;
				player.storage.total_amount = player.storage.total_amount - shop_storage_delta;
				shop_storage_delta = 0;
				//
				for (int i = 0; i < shop_item_delta.length; i++) {
					//
					player.storage.amount[shop_ids[i]] = player.storage.amount[shop_ids[i]] + shop_item_delta[i][0];
					shop_item_delta[i][0] = 0;
					solids[services_current_solid].storage.amount[shop_ids[i]] = solids[services_current_solid].storage.amount[shop_ids[i]] + shop_item_delta[i][1];
					shop_item_delta[i][1] = 0;
				}
				// start regeneration cycle
				solids[services_current_solid].start_regeneration_cycle();
				
				//
				click_locked = true;
				//
				return;
			}
			// FIRE trades a whole row in one step. Everything the player holds of the item,
			// counting pending changes, is sold; only when they hold none does it buy as much as
			// possible.
			if (!click_locked && (keystate & FIRE_PRESSED) != 0) {
				
				// sell everything carried of this item
				if (player.storage.amount[shop_ids[shop_selected+shop_item_shift]] + shop_item_delta[shop_selected+shop_item_shift][0] > 0) {
					
					// For example, holding 4 with a pending -1 sells 3. At price 20 the cash delta
					// rises by 60, and the solid's pending amount and the freed cargo both rise by
					// 3.
					int amount_sold = player.storage.amount[shop_ids[shop_selected+shop_item_shift]] + shop_item_delta[shop_selected+shop_item_shift][0];
					shop_cash_delta = shop_cash_delta + solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]]*(amount_sold);
					shop_item_delta[shop_selected+shop_item_shift][0] = shop_item_delta[shop_selected+shop_item_shift][0] - (amount_sold);
					shop_item_delta[shop_selected+shop_item_shift][1] = shop_item_delta[shop_selected+shop_item_shift][1] + (amount_sold);
					shop_storage_delta = shop_storage_delta + (amount_sold);
				} else {
				// otherwise try to buy as much as possible
					
					int amount_bought = solids[services_current_solid].storage.amount[shop_ids[shop_selected+shop_item_shift]] + shop_item_delta[shop_selected+shop_item_shift][1];
					// Free cargo counts pending purchases and sales through shop_storage_delta.
					int cargo_free = player.storage_max - player.storage.total_amount + shop_storage_delta;
					
					// cargo is prioritized over money
					if (cargo_free < amount_bought) {
						//
						amount_bought = cargo_free;
					}
					// Cash limits the amount only when the price is above zero, which also keeps
					// the division below from dividing by zero.
					if (solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]] > 0) {
					// For example, stock 20, free cargo 12, cash 100 and price 15: cargo caps it
					// at 12, then 100/15 = 6, so 6 are bought and the cash delta falls by 90.
					if ((player.cash + shop_cash_delta)/(solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]]) < amount_bought) {
						//
						amount_bought = (player.cash + shop_cash_delta)/(solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]]);
					}
					}
					shop_cash_delta = shop_cash_delta - (solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]]*(amount_bought));
					shop_item_delta[shop_selected+shop_item_shift][0] = shop_item_delta[shop_selected+shop_item_shift][0] + (amount_bought);
					shop_item_delta[shop_selected+shop_item_shift][1] = shop_item_delta[shop_selected+shop_item_shift][1] - (amount_bought);
					shop_storage_delta = shop_storage_delta - (amount_bought);
				}
				//
				click_locked = true;
			}
			// Buying one needs cash for one unit, stock left at the solid after pending changes,
			// and at least one free cargo unit. The latch is set even when nothing is bought.
			if ((keystate & LEFT_PRESSED) != 0) {
				
				// buy one
				if (player.cash + shop_cash_delta >= solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]] && solids[services_current_solid].storage.amount[shop_ids[shop_selected+shop_item_shift]] + shop_item_delta[shop_selected+shop_item_shift][1] > 0) {
					if (player.storage_max - player.storage.total_amount + shop_storage_delta > 0) {
					//
					shop_cash_delta = shop_cash_delta - solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]];
					shop_item_delta[shop_selected+shop_item_shift][0] = shop_item_delta[shop_selected+shop_item_shift][0] + 1;
					shop_item_delta[shop_selected+shop_item_shift][1] = shop_item_delta[shop_selected+shop_item_shift][1] - 1;
					shop_storage_delta = shop_storage_delta - 1;
					}
				}
				//
				click_locked = true;
			}
			// Selling one needs at least one unit in the player's pending amount. The solid takes
			// it at its listed price.
			if ((keystate & RIGHT_PRESSED) != 0) {
				
				// sell one
				if (player.storage.amount[shop_ids[shop_selected+shop_item_shift]] + shop_item_delta[shop_selected+shop_item_shift][0] > 0) {
					
					shop_cash_delta = shop_cash_delta + solids[services_current_solid].storage.prices[shop_ids[shop_selected+shop_item_shift]];
					shop_item_delta[shop_selected+shop_item_shift][0] = shop_item_delta[shop_selected+shop_item_shift][0] - 1;
					shop_item_delta[shop_selected+shop_item_shift][1] = shop_item_delta[shop_selected+shop_item_shift][1] + 1;
					shop_storage_delta = shop_storage_delta + 1;
				}
				//
				click_locked = true;
			}
			// UP moves the highlight; on the top row it scrolls the window up instead, stopping at
			// shift 0.
			if (!click_locked && (keystate & UP_PRESSED) != 0) {
				if (shop_selected == 0) {
					//
					if (shop_item_shift > 0) shop_item_shift--;
				} else {
					//
					shop_selected--;
				}
				
				//
				click_locked = true;
			}
			if (!click_locked && (keystate & DOWN_PRESSED) != 0) {
				// For example, with 10 items and 6 slots, DOWN on row 5 raises the shift until it
				// reaches 10 - 6 = 4, which puts the last item on the bottom row.
				if (shop_selected == shop_max_slots - 1) {
					//
					if (shop_item_shift < (shop_total_items - shop_max_slots)) shop_item_shift++;
				} else {
					//
					shop_selected++;
				}
				
				//
				click_locked = true;
			}
		}
	}
	
	// draw SHOP SCREEN
	private void draw_shop() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		graphics.drawString(Definitions.SOLID_SERVICE_NAMES[1],screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		//
		shop_icon_ship.paint(graphics);
		shop_icon_solid.paint(graphics);

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		// Header values include pending deltas: free cargo on the left and cash on the right.
		graphics.drawString((player.storage_max - player.storage.total_amount + shop_storage_delta) + "\u25ab",37,50,Graphics.BOTTOM|Graphics.LEFT);
		graphics.drawString((player.cash + shop_cash_delta) + "$",screen_x-37,50,Graphics.BOTTOM|Graphics.RIGHT);
		
		// separators
		graphics.drawLine(33,40,33,screen_y-6);
		graphics.drawLine(screen_x-35,40,screen_x-35,screen_y-6);
		
		graphics.setColor(192,255,255);
		
		//  --- display lines
		int y;
		// Each row has four columns: the player's amount right-aligned at x=31, the name from
		// x=37, the price right-aligned at screen_x-37, and the solid's amount from screen_x-31.
		// Both amounts include pending deltas.
		for (int i = 0; i < shop_max_slots; i++) {
			//
			y = 52+(font_height+1)*i;
			
			// draw selection box
			if (i == shop_selected) {
				//
				graphics.setColor(128,128,128);
				// The highlight is three grey bands split at the separator lines (x=33 and
				// screen_x-35), plus a frame around the whole row.
				graphics.fillRect(2,y + 2,30,font_height-3);
				graphics.fillRect(35,y + 2,screen_x-71,font_height-3);
				graphics.fillRect(screen_x-33,y+2,31,font_height-3);
				graphics.setColor(192,192,192);
				graphics.drawRect(0,y,screen_x-1,font_height);
				graphics.setColor(192,255,255);
			}
			
			// amount
			graphics.drawString(""+(player.storage.amount[shop_ids[i+shop_item_shift]] + shop_item_delta[i+shop_item_shift][0]),31,y,Graphics.TOP|Graphics.RIGHT);
			
			// item name
			graphics.drawString(Definitions.RESOURCE_NAMES[shop_ids[i+shop_item_shift]],37,y,Graphics.TOP|Graphics.LEFT);
			
			// cost
			graphics.drawString(""+solids[services_current_solid].storage.prices[shop_ids[i+shop_item_shift]],screen_x-37,y,Graphics.TOP|Graphics.RIGHT);
			
			// solid storage
			graphics.drawString(""+(solids[services_current_solid].storage.amount[shop_ids[i+shop_item_shift]] + shop_item_delta[i+shop_item_shift][1]),screen_x-31,y,Graphics.TOP|Graphics.LEFT);
		}
		
		// flush
		this.flushGraphics();
	}
	
	
	
	// --- TEXT BOX
	private void update_text_box() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if (
				(keystate & GAME_A_PRESSED) != 0 ||
				(keystate & GAME_B_PRESSED) != 0 ||
				(keystate & GAME_C_PRESSED) != 0 ||
				(keystate & GAME_D_PRESSED) != 0 ||
				(keystate & FIRE_PRESSED) != 0
			) {
				//
				game_section = text_previous_section;
				// Returns to whichever screen show_text recorded when the text was opened.
				click_locked = true;
				
				//
				return;
			}
			
			// scroll
			if ((keystate & UP_PRESSED) != 0 && text_pos < 0) text_pos++;
			// Scrolling is not latched, so holding UP or DOWN moves the text one pixel per frame,
			// 20 px per second at 50 ms frames, between 0 and text_pos_max.
			if ((keystate & DOWN_PRESSED) != 0 && text_pos > text_pos_max) text_pos--;
		}
	}
	
	// draw TEXT BOX
	private void draw_text_box() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.drawRect(9,40,screen_x-20,screen_y-50);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.fillRect(11,42,screen_x-23,screen_y-53);
		graphics.setColor(192,255,255);
		graphics.drawString(text_title,screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		
		// Text
		graphics.setClip(11,42,screen_x-23,screen_y-53);
		// Lines are drawn at their scrolled position under a clip to the inner box, so lines
		// scrolled past it are cut off instead of covering the frame. The full-screen clip is
		// restored afterwards.
		int y;
		for (int i = 0; i < text_lines.length; i++) {
			//
			y = 42+text_pos+(font_height+1)*i;
			
			// draw text
			graphics.drawString(text_lines[i],13,y,Graphics.TOP|Graphics.LEFT);
		}
		graphics.setClip(0,0,screen_x,screen_y);
		
		//
		this.flushGraphics();
	}
	
	
	
	// --- SERVICES BOX
	private void update_services() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_GAME;
				// The action key leaves the services list and resumes flight.
				click_locked = true;
				
				//
				return;
			}
			// Same highlight-and-shift scrolling as the shop list.
			if (!click_locked && (keystate & UP_PRESSED) != 0) {
				//
				if (services_selected == 0) {
					//
					if (services_item_shift > 0) services_item_shift--;
				} else {
					//
					services_selected--;
				}
				
				// lock
				click_locked = true;
			}
			if (!click_locked && (keystate & DOWN_PRESSED) != 0) {
				//
				if (services_selected == services_max_slots - 1) {
					//
					if (services_item_shift < (services_total_items - services_max_slots)) services_item_shift++;
				} else {
					//
					services_selected++;
				}
				
				// lock
				click_locked = true;
			}
			// FIRE runs the service whose id sits in the selected row. Ids without a case, such as
			// 2, only print their name.
			if (!click_locked && (keystate & FIRE_PRESSED) != 0) {
				//
				switch (services_ids[services_selected+services_item_shift]) {
					// Id 0 shows the solid's description. show_text records SECTION_SERVICES as
					// the screen to return to.
					case 0: {
						// description of the solid
						show_text(solids[services_current_solid].name,Definitions.SOLID_DESCRIPTIONS[services_current_solid]);
					break;}
					// Opening the shop lists the solid's merchandise ids, resets player.damage to
					// 0, and starts an empty trade buffer with one row per listed item.
					case 1: {
						// shop
						shop_item_shift = 0;
						shop_selected = 0;
						shop_ids = solids[services_current_solid].storage.get_merchendise_ids();
						shop_total_items = shop_ids.length;
						//
						if (shop_max_items > shop_total_items) {
							//
							shop_max_slots = shop_total_items;
						} else {
							//
							shop_max_slots = shop_max_items;
						}
						
						// latch shop screen
						game_section = SECTION_SHOP;
						
						// reset player damage
						player.damage = 0;
						
						// delta buffer
						shop_cash_delta = 0;
						shop_storage_delta = 0;
						shop_item_delta = null;
						shop_item_delta = new int[shop_ids.length][2];
					break;}
					case 3: {
						// buy ship screen
						game_section = SECTION_BUY_SHIP;
						buy_selected = 0;
					break;}
					case 4: {
						// upgrades screen
						game_section = SECTION_UPGRADES;
						buy_selected = 0;
					break;}
					case 5: {
						// map screen
						game_section = SECTION_MAP;
					break;}
					case 6: {
						// show ship info screen (without locking the keys)
						game_section = SECTION_ABOUT_SHIP;
						return;}
					case 7: {
						//
						shop_item_shift = 0;
						shop_selected = 0;
						// The cargo screen reuses the shop's list fields with the player's own
						// cargo ids, but it only displays them.
						shop_ids = player.storage.get_cargo_ids();
						shop_total_items = shop_ids.length;
						//
						if (shop_max_items > shop_total_items) {
							//
							shop_max_slots = shop_total_items;
						} else {
							//
							shop_max_slots = shop_max_items;
						}
						
						// cargo screen
						game_section = SECTION_CARGO;
					break;}
					// time_index indexes MISSIONS_TEXT directly, so it is range-checked first;
					// outside the range a fixed message is shown instead.
					case 8: {
						// mission briefing
						
						if (mission.time_index >= 0 && mission.time_index < Definitions.MISSIONS_TEXT.length) {
							//
							show_text(Definitions.MISSIONS_TEXT[mission.time_index][0],Definitions.MISSIONS_TEXT[mission.time_index][1]);
						} else {
							//
							show_text("No current mission","Mission text currently not available.");
						}
					break;}
					default: {
						//
						System.out.println("Selected service: " + Definitions.SOLID_SERVICE_NAMES[services_ids[services_selected+services_item_shift]]);
					break;}
				}
				
				// lock
				click_locked = true;
			}
		}
	}
	
	// draw SERVICES BOX
	private void draw_services() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		
		// X/Y GPS (ship service)
		if (services_current_solid >= 0) {
			//
			// solid service
			graphics.drawString(solids[services_current_solid].name,screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		} else {
			//
			// ship service
			graphics.drawString("(" + player.get_center_x() + ", " + player.get_center_y() + ")",screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		}

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		graphics.drawString("Services",screen_x/2,50,Graphics.BOTTOM|Graphics.HCENTER);
		
		graphics.setColor(192,255,255);
		
		//  --- display lines
		int y;
		for (int i = 0; i < services_max_slots; i++) {
			//
			y = 52+(font_height+1)*i;
			
			// draw selection box
			if (i == services_selected) {
				//
				graphics.setColor(128,128,128);
				graphics.fillRect(2,y + 2,screen_x-4,font_height-3);
				graphics.setColor(192,192,192);
				graphics.drawRect(0,y,screen_x-1,font_height);
				graphics.setColor(192,255,255);
			}
			
			// draw item
			graphics.drawString((i+1)+".",31,y,Graphics.TOP|Graphics.RIGHT);
			// Row numbers count visible rows from 1 rather than the item index, so they stay 1..n
			// while the list scrolls.
			graphics.drawString(Definitions.SOLID_SERVICE_NAMES[services_ids[i+services_item_shift]],37,y,Graphics.TOP|Graphics.LEFT);
		}
		
		// flush
		this.flushGraphics();
	}
	
	
	
	// --- BUY SHIP SCREEN
	private void update_buy_ship() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_SERVICES;
				click_locked = true;
				
				//
				return;
			}
			// A purchase happens only when the cost does not exceed the player's cash. An
			// unaffordable FIRE press is ignored and leaves the latch open.
			if (!click_locked && (keystate & FIRE_PRESSED) != 0 && Definitions.SHIP_COST[buy_selected] <= player.cash) {
				//
				click_locked = true;
				// game_section is switched to services before show_text is called, so closing the
				// message returns to the services list rather than this screen.
				player.cash = player.cash - Definitions.SHIP_COST[buy_selected];
				
				// back to services
				game_section = SECTION_SERVICES;
				
				// announce the new ship
				show_text(
					"New ship",
					new StringBuffer()
					.append("Your old ship barely had a few miles on it, but it has served you well during that time. Yet, I bet the temptation of that brand new ")
					.append(Definitions.SHIP_NAMES[buy_selected])
					.append(" was too ")
					.append("hard to resist.\n \nIt didn't come cheap though, and ")
					.append(Definitions.SHIP_COST[buy_selected])
					.append("$ has been deducted from ")
					.append("your bank account.")
					.toString()
				);
				
				// change player ship
				player.set_ship_type(buy_selected);
			}
			// Selection stops at the first and last ship instead of wrapping.
			if (!click_locked && (keystate & LEFT_PRESSED) != 0) {
				//
				if (buy_selected > 0) {
					//
					buy_selected--;
				}
				
				// lock
				click_locked = true;
			}
			if (!click_locked && (keystate & RIGHT_PRESSED) != 0) {
				//
				if (buy_selected < Definitions.SHIP_NAMES.length - 1) {
					//
					buy_selected++;
				}
				
				// lock
				click_locked = true;
			}
		}
	}
	
	// draw BUY SHIP SCREEN
	private void draw_buy_ship() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		graphics.drawString(Definitions.SOLID_SERVICE_NAMES[3],screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		graphics.drawString(Definitions.SHIP_NAMES[buy_selected],screen_x/2,50,Graphics.BOTTOM|Graphics.HCENTER);

		// Each arrow is drawn only when another ship exists in that direction.
		if (buy_selected > 0) {
			//
			buy_arrow_left.paint(graphics);
		}
		if (buy_selected < Definitions.SHIP_NAMES.length - 1) {
			//
			buy_arrow_right.paint(graphics);
		}
		
		// attributes
		graphics.setColor(192,192,192);
		graphics.drawString("Cost:",12,52+(font_height+1)*0,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Hull strength:",12,52+(font_height+1)*1,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Storage:",12,52+(font_height+1)*2,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Speed:",12,52+(font_height+1)*3,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Armament:",12,52+(font_height+1)*5,Graphics.TOP|Graphics.LEFT);

		graphics.setColor(192,255,255);
		// The cost is drawn in red when the player cannot afford it.
		if (Definitions.SHIP_COST[buy_selected] > player.cash) {
			graphics.setColor(255,0,0);
		}
		graphics.drawString(Definitions.SHIP_COST[buy_selected] + "",screen_x-22,52+(font_height+1)*0,Graphics.TOP|Graphics.RIGHT);
		graphics.setColor(192,255,255);
		graphics.drawString("$",screen_x-12,52+(font_height+1)*0,Graphics.TOP|Graphics.RIGHT);
		
		graphics.drawString(Definitions.SHIP_DAMAGE[buy_selected] + "",screen_x-22,52+(font_height+1)*1,Graphics.TOP|Graphics.RIGHT);
		
		graphics.drawString(Definitions.SHIP_STORAGE[buy_selected] + "",screen_x-22,52+(font_height+1)*2,Graphics.TOP|Graphics.RIGHT);
		graphics.drawString("\u25ab",screen_x-12,52+(font_height+1)*2,Graphics.TOP|Graphics.RIGHT);
		
		graphics.drawString(Definitions.SHIP_SPEED[buy_selected] + "",screen_x-22,52+(font_height+1)*3,Graphics.TOP|Graphics.RIGHT);
		
		// The armament row shows the name of the weapon this ship type has, looked up through
		// SHIP_WEAPONS.
		graphics.drawString(Definitions.PROJECTILE_NAMES[Definitions.SHIP_WEAPONS[buy_selected]],screen_x/2,52+(font_height+1)*6,Graphics.TOP|Graphics.HCENTER);
		
		// flush
		this.flushGraphics();
	}
	
	
	
	// --- UPGRADES SCREEN
	private void update_upgrades() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_SERVICES;
				click_locked = true;
				
				//
				return;
			}
			// Follows the same rules as the ship purchase. buy_selected is both the PROJECTILE_*
			// index and the weapon type installed below.
			if (!click_locked && (keystate & FIRE_PRESSED) != 0 && Definitions.PROJECTILE_COST[buy_selected] <= player.cash) {
				//
				click_locked = true;
				// As with ships, the section is set to services before show_text, so the message
				// closes back to the services list.
				player.cash = player.cash - Definitions.PROJECTILE_COST[buy_selected];
				
				// back to services
				game_section = SECTION_SERVICES;
				
				// announce the upgrade
				show_text(
					"Bought upgrade",
					new StringBuffer()
					.append("The upgrade, ")
					.append(Definitions.PROJECTILE_NAMES[buy_selected])
					.append(", has been ")
					.append("purchased for ")
					.append(Definitions.PROJECTILE_COST[buy_selected])
					.append("$ and installed in your ")
					.append(Definitions.SHIP_NAMES[player.ship_type])
					.append(".")
					.toString()
				);
				
				// install the weapon
				player.set_weapon_type(buy_selected);
			}
			if (!click_locked && (keystate & LEFT_PRESSED) != 0) {
				//
				if (buy_selected > 0) {
					//
					buy_selected--;
				}
				
				// lock
				click_locked = true;
			}
			if (!click_locked && (keystate & RIGHT_PRESSED) != 0) {
				//
				if (buy_selected < Definitions.PROJECTILE_NAMES.length - 1) {
					//
					buy_selected++;
				}
				
				// lock
				click_locked = true;
			}
		}
	}
	
	// draw UPGRADES SCREEN
	private void draw_upgrades() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		graphics.drawString(Definitions.SOLID_SERVICE_NAMES[4],screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		graphics.drawString(Definitions.PROJECTILE_NAMES[buy_selected],screen_x/2,50,Graphics.BOTTOM|Graphics.HCENTER);

		if (buy_selected > 0) {
			//
			buy_arrow_left.paint(graphics);
		}
		if (buy_selected < Definitions.PROJECTILE_NAMES.length - 1) {
			//
			buy_arrow_right.paint(graphics);
		}
		
		// attributes
		graphics.setColor(192,192,192);
		graphics.drawString("Cost:",12,52+(font_height+1)*0,Graphics.TOP|Graphics.LEFT);
			
		graphics.drawString("Damage:",12,52+(font_height+1)*1,Graphics.TOP|Graphics.LEFT);
		
		graphics.drawString("Charge time:",12,52+(font_height+1)*2,Graphics.TOP|Graphics.LEFT);
		
		graphics.drawString("Speed:",12,52+(font_height+1)*4,Graphics.TOP|Graphics.LEFT);
		
		graphics.drawString("Range:",12,52+(font_height+1)*5,Graphics.TOP|Graphics.LEFT);

		graphics.setColor(192,255,255);
		// The cost turns red when it is more than the player's cash.
		if (Definitions.PROJECTILE_COST[buy_selected] > player.cash) {
			graphics.setColor(255,0,0);
		}
		graphics.drawString(Definitions.PROJECTILE_COST[buy_selected] + "",screen_x-22,52+(font_height+1)*0,Graphics.TOP|Graphics.RIGHT);
			graphics.setColor(192,255,255);
			graphics.drawString("$",screen_x-12,52+(font_height+1)*0,Graphics.TOP|Graphics.RIGHT);
			
			graphics.drawString(Definitions.PROJECTILE_POWER[buy_selected] + "",screen_x-22,52+(font_height+1)*1,Graphics.TOP|Graphics.RIGHT);
			
			graphics.drawString(Definitions.PROJECTILE_DELAY[buy_selected] + "",screen_x-22,52+(font_height+1)*2,Graphics.TOP|Graphics.RIGHT);
		
			graphics.drawString(Definitions.PROJECTILE_SPEED[buy_selected] + "",screen_x-22,52+(font_height+1)*4,Graphics.TOP|Graphics.RIGHT);
			
			// Range is shown as speed times lifetime; for example, speed 8 and TTL 20 show 160.
			graphics.drawString((Definitions.PROJECTILE_SPEED[buy_selected]*Definitions.PROJECTILE_TTL[buy_selected]) + "",screen_x-22,52+(font_height+1)*5,Graphics.TOP|Graphics.RIGHT);
		
		// flush
		this.flushGraphics();
	}

	
	
	// --- ABOUT SHIP SCREEN
	private void update_about_ship() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked && (
			(keystate & GAME_A_PRESSED) != 0 ||
			(keystate & GAME_B_PRESSED) != 0 ||
			(keystate & GAME_C_PRESSED) != 0 ||
			(keystate & GAME_D_PRESSED) != 0
		)
		) {
			//
			game_section = SECTION_SERVICES;
			// update_services opens this screen without setting the latch, so the first action
			// press is handled at once. FIRE does nothing here.
			click_locked = true;
			
			//
			return;
		}
	}
	
	// draw ABOUT SHIP SCREEN
	private void draw_about_ship() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		graphics.drawString(Definitions.SOLID_SERVICE_NAMES[6],screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		graphics.drawString(Definitions.SHIP_NAMES[player.ship_type],screen_x/2,50,Graphics.BOTTOM|Graphics.HCENTER);
		
		// attributes
		graphics.setColor(192,192,192);
		graphics.drawString("Damage:",12,52+(font_height+1)*0,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Storage:",12,52+(font_height+1)*1,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Speed:",12,52+(font_height+1)*2,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Armament:",12,52+(font_height+1)*4,Graphics.TOP|Graphics.LEFT);

		graphics.setColor(192,255,255);
		//
		graphics.drawString(player.damage + " / " + player.damage_max, screen_x-22,52+(font_height+1)*0,Graphics.TOP|Graphics.RIGHT);
		// Storage shows units held against capacity. A weapon_type of -1 is shown as "None
		// installed".
		graphics.drawString((player.storage.total_amount) + " / " + (player.storage_max), screen_x-22,52+(font_height+1)*1,Graphics.TOP|Graphics.RIGHT);
		graphics.drawString("\u25ab",screen_x-12,52+(font_height+1)*1,Graphics.TOP|Graphics.RIGHT);
		graphics.drawString(player.speed_max + "",screen_x-22,52+(font_height+1)*2,Graphics.TOP|Graphics.RIGHT);
		//
		if (player.weapon_type == -1) {
			//
			graphics.drawString("None installed",screen_x/2,52+(font_height+1)*5,Graphics.TOP|Graphics.HCENTER);
		} else {
			//
			graphics.drawString(Definitions.PROJECTILE_NAMES[player.weapon_type],screen_x/2,52+(font_height+1)*5,Graphics.TOP|Graphics.HCENTER);
		}
		
		// flush
		this.flushGraphics();
	}
	
	
	
	// --- CARGO SCREEN
	private void update_cargo() {
		//
		int keystate = getKeyStates();
		
		// KEY ACTIONS
		if (!click_locked) {
			//
			if ((keystate & GAME_A_PRESSED) != 0 || (keystate & GAME_B_PRESSED) != 0 || (keystate & GAME_C_PRESSED) != 0 || (keystate & GAME_D_PRESSED) != 0) {
				//
				game_section = SECTION_SERVICES;
				// Returns to services. The cargo list has no trade keys, only scrolling.
				click_locked = true;
				
				//
				return;
			}
			if (!click_locked && (keystate & UP_PRESSED) != 0) {
				if (shop_selected == 0) {
					//
					if (shop_item_shift > 0) shop_item_shift--;
				} else {
					//
					shop_selected--;
				}
				//
				click_locked = true;
			}
			if (!click_locked && (keystate & DOWN_PRESSED) != 0) {
				// Same bottom-row scroll rule as the shop: the shift stops at shop_total_items -
				// shop_max_slots.
				if (shop_selected == shop_max_slots - 1) {
					//
					if (shop_item_shift < (shop_total_items - shop_max_slots)) shop_item_shift++;
				} else {
					//
					shop_selected++;
				}
				//
				click_locked = true;
			}
		}
	}
	
	// draw CARGO SCREEN
	private void draw_cargo() {
		//
		graphics.setColor(0,0,0);
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.setColor(192,255,255);
		graphics.drawString(Definitions.SOLID_SERVICE_NAMES[7],screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		//
		shop_icon_ship.paint(graphics);

		// Sub-title
		graphics.setColor(192,192,192);
		graphics.drawLine(9,50,screen_x-11,50);
		
		// separators
		graphics.drawLine(33,40,33,screen_y-6);
		// Leaving the shop clears its deltas, so here they are zero and these show the actual free
		// cargo and cash.
		graphics.drawString((player.storage_max - player.storage.total_amount + shop_storage_delta) + "\u25ab",37,50,Graphics.BOTTOM|Graphics.LEFT);
		graphics.drawString((player.cash + shop_cash_delta) + "$",screen_x-12,50,Graphics.BOTTOM|Graphics.RIGHT);
		
		graphics.setColor(192,255,255);
		
		//  --- display lines
		int y;
		// Rows show the player's real amounts; no pending deltas apply on this screen.
		for (int i = 0; i < shop_max_slots; i++) {
			//
			y = 52+(font_height+1)*i;
			
			// draw selection box
			if (i == shop_selected) {
				//
				graphics.setColor(128,128,128);
				graphics.fillRect(2,y + 2,30,font_height-3);
				graphics.fillRect(35,y + 2,screen_x-37,font_height-3);
				graphics.setColor(192,192,192);
				graphics.drawRect(0,y,screen_x-1,font_height);
				graphics.setColor(192,255,255);
			}
			
			// amount
			graphics.drawString(""+(player.storage.amount[shop_ids[i+shop_item_shift]]),31,y,Graphics.TOP|Graphics.RIGHT);
			
			// item name
			graphics.drawString(Definitions.RESOURCE_NAMES[shop_ids[i+shop_item_shift]],37,y,Graphics.TOP|Graphics.LEFT);
		}
		
		// flush
		this.flushGraphics();
	}
	
	
	
	// draw MESSAGE screen ("save", "main menu", ...)
	private void draw_message(String title, String text) {
		//
		graphics.setColor(0,0,0);
		// Draws one unwrapped line under the centre and flushes at once, outside the frame loop;
		// stop() and run() use it while saving.
		graphics.fillRect(0,0,screen_x,screen_y);
		
		// Title
		graphics.setColor(192,192,192);
		graphics.drawRect(9,10,screen_x-20,20);
		graphics.drawRect(9,40,screen_x-20,screen_y-50);
		graphics.setColor(128,128,128);
		graphics.fillRect(11,12,screen_x-23,17);
		graphics.fillRect(11,42,screen_x-23,screen_y-53);
		graphics.setColor(192,255,255);
		graphics.drawString(title,screen_x/2,28,Graphics.BOTTOM|Graphics.HCENTER);
		
		// Text
		graphics.drawString(text,screen_x/2,screen_y/2,Graphics.TOP|Graphics.HCENTER);
		
		//
		this.flushGraphics();
	}
	
	
	
	// CREATE NEW SALVAGE OBJECT
	public void add_salvage(int x, int y, int ship_index) {
		//
		for (int i = 0; i < salvage.length; i++) {
			//
			if (!salvage[i].isVisible()) {
				//
				salvage[i].activate_salvage(x,y,ship_index);
				// The first hidden salvage slot takes the drop. With all three showing, the drop
				// is discarded.
				break;
			}
		}
	}
	
	// CREATE EXPLOSION
	public void add_explosion(int x, int y) {
		//
		for (int i = 0; i < explosions.length; i++) {
			//
			if (!explosions[i].isVisible()) {
				//
				explosions[i].setPosition(x-10,y-10);
				// The 10 px offset centres the 21x21 sprite on (x, y). When all three explosions
				// are busy, the new one is skipped.
				explosions[i].setVisible(true);
				break;
			}
		}
	}
	
	// CREATE NEW PROJECTILE
	public boolean add_projectile(int projectile_type, int x, int y, int direction, boolean hurt_player, int min_speed) {
		//
		for (int i = 0; i < projectiles.length; i++) {
			//
			if (!projectiles[i].isVisible()) {
				//
				projectiles[i].activate_projectile(projectile_type,x,y,direction,hurt_player,min_speed);
				//
				return true;
			}
		}
		
		// failed to find available projectile
		return false;
	}
	
	// CENTER ON PLAYER
	public void center_on_player() {
		//
		view_x = player.get_center_x() - screen_x/2;
		// Recomputes the view so the player's centre lands at the screen centre, then places the
		// sprite with the same formula the constructor uses.
		view_y = player.get_center_y() - screen_y/2;
		//
		layers.setViewWindow(view_x,view_y,screen_x,screen_y);
		//
		player.setPosition(
			view_x + (screen_x - player.getWidth())/2,
			view_y + (screen_y - player.getHeight())/2
		);
	}
	
	// SHOW TEXT BOX
	public void show_text(String title, String text) {
		//
		if (game_section != SECTION_TEXT) text_previous_section = game_section;
		// The return screen is recorded only when text is not already showing, so a second
		// show_text keeps the earlier return screen.
		game_section = SECTION_TEXT;
		text_title = title;
		
		// prepare text lines
		int line_break;
		int word_break;
		word_break = 0;
		//
		String line;
		// Wrapped lines collect on a Stack and are read back by index below, which keeps them in
		// push order.
		Stack st = new Stack();
		
		// The text is first split at each '\n'. An empty piece between two newlines yields no
		// line, so messages use "\n \n": the lone space trims to an empty string and gives a blank
		// row.
		while (text.length() > 0) {
			//
			line_break = text.indexOf('\n');
			if (line_break == -1) {
				//
				line = text;
				text = "";
			} else {
				//
				line = text.substring(0,line_break);
				text = text.substring(line_break+1);
			}
			
			// wrap the line at the last space that still fits
			wordLoop:
			while (line.length() > 0) {
			// word_break restarts at 0 for each output line. The search begins at index 1, so a
			// leading space left by the previous split is never taken as a break point.
			word_break = 0;
				// Steps from space to space while the text before the next space still fits in
				// text_max_width. line_break then holds the last space that fits.
				do {
					//
					line_break = word_break;
					//
					word_break = line.indexOf(' ',line_break+1);
					// When no further space exists, the rest goes on one line, unless it is too
					// wide and an earlier space exists; in that case it breaks out to split at
					// that space.
					if (word_break == -1) {
						//
						if (line_break > 0 && font.stringWidth(line) > text_max_width) break;
						// For example, in "aa bb cc" where only "aa bb" fits: the spaces at 2 and
						// 5 both fit, no space follows 5, and the whole is too wide, so "aa bb" is
						// pushed and " cc" becomes "cc" on the next pass.
						st.push(line.trim());
						line = "";
						continue wordLoop;
					}
				} while (font.stringWidth(line.substring(0,word_break)) <= text_max_width);
				
				//
				st.push(line.substring(0,line_break).trim());
				// The remainder keeps its leading space, which trim() removes when it is pushed.
				line = line.substring(line_break);
			}
		}
		
		//
		text_lines = new String[st.size()];
		for (int i = 0; i < st.size(); i++) {
			//
			text_lines[i] = ((String)st.elementAt(i));
		}
		st = null;
		
		//
		text_pos = 0;
		// For example, 30 lines with a 15 px font take 480 px; with screen_y 320 the box shows 260
		// px, so text_pos may fall to -220. A short text gives a positive limit and never scrolls.
		text_pos_max = -(text_lines.length * (font_height+1) - (screen_y-60));
	}
	
	
	
	// --- SAVING AND LOADING
	
	// convert canvas state to string
	public String toString() {
		//
		return Integer.toString(map_current_solid);
	}
	
	// restore state from data string
	public void restore_data(int[] data) {
		//
		if (data.length != 1) {
			// Block 0 holds only map_current_solid. Any other length is reported and ignored,
			// leaving the waypoint at solids[0].
			System.out.println("ERROR: Saved game data and structure don't match. Skipping...");
			
			//
			return;
		}
		// The restored solid becomes the waypoint destination directly, without the map visibility
		// test that update_map applies.
		map_current_solid = data[0];
		//
		waypoint.set_destination(
			solids[map_current_solid].loc_x,
			solids[map_current_solid].loc_y
		);
	}
	
	// save whole game
	private void save_game() {
		//
		System.out.println("--- Saving game data");
		// There are 29 blocks: canvas, player, player storage, map and mission, then 7 solids from
		// index 5 and 17 NPCs from index 12. load_game reads them in this same order and expects
		// this exact count.
		String[] data = new String[29];
		data[0] = toString();
		data[1] = player.toString();
		data[2] = player.storage.toString();
		data[3] = map.toString();
		data[4] = mission.toString();
		//
		for (int i = 0; i < solids.length; i++) {
			//
			data[5+i] = solids[i].toString();
		}
		for (int i = 0; i < ships.length; i++) {
			//
			data[5+solids.length+i] = ships[i].toString();
		}
		StoredData.save_data(data);
		
		//
		System.out.println("--- Game data saved (" + data.length + " blocks)");
	}
	
	// load game
	private void load_game() {
		//
		if (!StoredData.savegame_exists()) return;
		
		//
		System.out.println("--- Loading game data");
		// Must equal the block count save_game writes. A mismatch aborts the load and leaves the
		// freshly built world in place.
		int blocks = 29;
		// A null result is reported as 0 blocks, and nothing is restored.
		int[][] data = StoredData.load_data();
		if (data != null) {
			//
			if (data.length != blocks) {
				System.out.println("--- Game data error (not " + blocks + " blocks)");
				
				return;
			}
			
			//
			restore_data(data[0]);
			// The canvas block is restored first, which points the waypoint at the saved solid;
			// the player's data then comes before its storage.
			player.restore_data(data[1]);
			player.storage.restore_data(data[2]);
			map.restore_data(data[3]);
			mission.restore_data(data[4]);
			//
			for (int i = 0; i < solids.length; i++) {
				//
				solids[i].restore_data(data[5+i]);
			}
			// NPC blocks start right after the solids, at index 5 + 7 = 12.
			for (int i = 0; i < ships.length; i++) {
				//
				ships[i].restore_data(data[5+solids.length+i]);
			}
			System.out.println("--- Game data loaded (" + data.length + " blocks)");
		} else {
		//
		System.out.println("--- Game data loaded (0 blocks)");
		}
	}
}
