/** Game data shared by the game classes: ships, weapons, resources, the
    solids' markets, services and texts, and the debris field. Player, NPC
    and Projectile implement this interface to use the constants unqualified,
    the other classes use Definitions.X. */
public interface Definitions {

    /* Ships, one entry per ship type. Each type has 8 frames in
       player_ships.png, one per direction. Type 0 is the barge a player is
       left with when the ship is destroyed, type 1 the starting ship. */
    public static final String[] SHIP_NAMES = {
	"Barge", "Shuttle", "Freighter", "Corvette", "Frigate", "Cruiser"};
    /**
     * Price of each ship type, indexed like the other SHIP_ arrays, all of which must keep one
     * entry per name in SHIP_NAMES. Prices rise with the index, from 300 for the Barge to 55000
     * for the Cruiser. The "A new ship" mission text says 10000$ buys a Freighter, so this 8000
     * must stay at or below 10000 for that text to hold.
     */
    public static final int[] SHIP_COST = {
	300, 2500, 8000, 16000, 30000, 55000};
    /** Damage the hull survives. */
    public static final int[] SHIP_DAMAGE = {
	60, 100, 160, 250, 400, 600};
    /** Cargo room. */
    public static final int[] SHIP_STORAGE = {
	10, 20, 45, 30, 40, 70};
    /**
     * Speed of each ship type. The values do not rise with the price: the Cruiser, the dearest
     * ship, has 6, the same as the Freighter and less than the Corvette's 7 and the Frigate's 8.
     */
    public static final int[] SHIP_SPEED = {
	3, 5, 6, 7, 8, 6};
    /** Weapon the ship comes with, an index into the PROJECTILE_* arrays. */
    public static final int[] SHIP_WEAPONS = {
	0, 0, 1, 2, 3, 4};

    /* Weapons, one entry per projectile type. Each type has 8 frames in
       projectiles.png, one per direction. */
    public static final String[] PROJECTILE_NAMES = {
	"Pulse laser", "Twin laser", "Plasma gun", "Ion cannon", "Rail gun",
	"Photon torpedo"};
    /**
     * Price of each weapon, indexed like the other PROJECTILE_ arrays, which must all keep one
     * entry per name in PROJECTILE_NAMES. The Pulse laser's 800 matches the 800$ the "Armed"
     * mission text says is taken for it. SHIP_WEAPONS only uses the indices 0 to 4, so the Photon
     * torpedo (index 5) is no ship's stock weapon.
     */
    public static final int[] PROJECTILE_COST = {
	800, 2000, 4500, 9000, 15000, 25000};
    /** Damage of a hit. No weapon deals 5, the damage of debris. */
    public static final int[] PROJECTILE_POWER = {
	10, 15, 25, 35, 50, 80};
    /**
     * Speed of each projectile type. The Twin laser and the Plasma gun share 8, and the two
     * strongest weapons share the top value of 10.
     */
    public static final int[] PROJECTILE_SPEED = {
	7, 8, 8, 9, 10, 10};
    /** Ticks a projectile lives. */
    public static final int[] PROJECTILE_TTL = {
	20, 22, 24, 26, 28, 30};
    /** Ticks between two shots. */
    public static final int[] PROJECTILE_DELAY = {
	6, 5, 8, 10, 12, 16};

    /** Names of the resources, one for each slot of a Storage. */
    public static final String[] RESOURCE_NAMES = {
	"Plastic", "Alum", "Chrome", "Gold", "Titanium", "Food", "Water",
	"Medicine", "Scrap"};

    /* Markets of the solids: the price of each resource, and the amount held.
       An amount of -1 means the resource is not traded there, 0 that the
       solid buys it but has none to sell. */
    public static final int[] solid_arronax_prices = {40, 0, 0, 0, 0, 10, 15, 60, 20};
    /**
     * Arronax holds food (60, at 10) and water (40, at 15). It buys plastic, medicine and scrap
     * but holds 0 of them, and alum to titanium are not traded. In every prices/amount pair, each
     * array has nine entries, one per RESOURCE_NAMES slot, and each resource marked -1 has a price
     * of 0.
     */
    public static final int[] solid_arronax_amount = { 0,-1,-1,-1,-1, 60, 40,  0,  0};
    /**
     * Vega's prices in RESOURCE_NAMES order: chrome at 90 is its dearest and alum at 20 its
     * cheapest. The 0 prices fall exactly on the resources its amount array marks -1.
     */
    public static final int[] solid_vega_prices = {0, 20, 90, 0, 50, 30, 0, 0, 25};
    /**
     * Vega holds alum (50) and titanium (30), and buys chrome, food and scrap with none in stock.
     * Plastic, gold, water and medicine are not traded there.
     */
    public static final int[] solid_vega_amount = {-1,50, 0,-1, 30,  0,-1,-1,  0};
    /**
     * M'tsera sells plastic at 15 and pays 35 for food and 40 for water. This is the trade the
     * second mission text sends the player on, with food bought on Arronax at 10.
     */
    public static final int[] solid_mtsera_prices = {15, 0, 0, 0, 0, 35, 40, 30, 20};
    /**
     * M'tsera holds plastic (50) and medicine (30). Food, water and scrap are bought with none in
     * stock, and the four metals are not traded.
     */
    public static final int[] solid_mtsera_amount = {50,-1,-1,-1,-1,  0,  0, 30,  0};
    /**
     * Solus pays 45 for plastic and 55 for alum, the goods its description says its docks buy, and
     * sells water cheaply at 12.
     */
    public static final int[] solid_solus_prices = {45, 55, 35, 0, 0, 0, 12, 0, 30};
    /**
     * Solus holds chrome (40) and water (50), and buys plastic, alum and scrap with none held.
     * Gold, titanium, food and medicine are not traded there.
     */
    public static final int[] solid_solus_amount = { 0,  0, 40,-1,-1,-1, 50,-1,  0};
    /**
     * Dune prices gold at 150 and titanium at 40, and pays 45 for food and 70 for water. Plastic,
     * alum, chrome, medicine and scrap sit at 0 because they are not traded there.
     */
    public static final int[] solid_dune_prices = {0, 0, 0, 150, 40, 45, 70, 0, 0};
    /**
     * Dune holds gold (20) and titanium (30), and buys food and water with none held.
     */
    public static final int[] solid_dune_amount = {-1,-1,-1, 20, 30,  0,  0,-1,-1};
    /**
     * Europa's gold price of 300 is the highest price in any market, against 150 on Dune and 160
     * on M-109. Its scrap price is 10.
     */
    public static final int[] solid_europa_prices = {0, 50, 100, 300, 90, 0, 0, 45, 10};
    /**
     * Europa holds medicine (30) and scrap (40), and buys every metal with none held. Plastic,
     * food and water are not traded there.
     */
    public static final int[] solid_europa_amount = {-1, 0,   0,   0,  0,-1,-1, 30, 40};
    /**
     * On M-109, scrap at 5 is the lowest scrap price of any market that trades it. Medicine at 90
     * is the highest medicine price in any market.
     */
    public static final int[] solid_m109_prices = {50, 0, 0, 160, 0, 40, 0, 90, 5};
    /**
     * M-109 holds gold (15) and scrap (60), and buys plastic, food and medicine with none held.
     * Alum, chrome, titanium and water are not traded there.
     */
    public static final int[] solid_m109_amount = { 0,-1,-1, 15,-1,  0,-1,  0, 60};

    /** Descriptions of the solids, in the order of GCanvas.solids. */
    public static final String[] SOLID_DESCRIPTIONS = {
	"Arronax is a quiet farming planet, and the place you grew up. Its " +
	"fields feed half the system, so food and water are cheap here, while " +
	"plastic and medicine have to be brought in.",
	"Vega is a mining colony high in the north-east. Its mines yield alum " +
	"and titanium, and the miners pay well for food and for chrome.",
	"M'tsera is an industrial world just south of Arronax. Its factories " +
	"turn out plastic and medicine, and its workers are always short of " +
	"food and water.",
	"Solus is a large station built around a chrome refinery. Water is " +
	"drawn from its ice moons, and its docks buy plastic and alum for the " +
	"station's hulls.",
	"Dune is a desert planet far to the east. Gold and titanium are dug " +
	"from its sands, but water and food fetch high prices.",
	"Europa is the shipyard of the system. Ships and weapons are sold " +
	"here, and the yards buy every metal you can bring.",
	"M-109 is an old scrapyard station in the south-west. Scrap is cheap, " +
	"and the odd gold bar changes hands; medicine is always wanted."};

    /** Services of each solid, as ids into SOLID_SERVICE_NAMES. */
    public static final int[][] SOLID_SERVICES = {
	{0, 1},
	{0, 1, 4},
	{0, 1},
	{0, 1, 4},
	{0, 1},
	{0, 1, 3, 4},
	{0, 1, 3}};

    /** Names of the services, by id. Ids 5 to 8 are the ship's own. */
    public static final String[] SOLID_SERVICE_NAMES = {
	"Description", "Shop", "Unused", "Buy ship", "Upgrades", "Map",
	"About ship", "Cargo", "Mission"};

    /* Texts, each as {title, text}. */
    public static final String[] TEXT_ABANDON_SHIP = {
	"Abandon ship",
	"Your ship is breaking apart around you. You make it to the escape " +
	"barge just in time, but your ship and all of its cargo are lost.\n \n" +
	"The barge will have to do until you can buy a new ship."};
    /**
     * Shown when the barge itself is destroyed. CombatTest then expects the player at the centre
     * of solids[0] with damage 0, and, starting from 1000$, more than 500$ left. With 1$, nothing
     * is taken.
     */
    public static final String[] TEXT_SHIPWRECKED = {
	"Shipwrecked",
	"Your barge has broken down. After drifting for days you are towed to " +
	"the nearest planet, and the repairs take a good part of your cash."};
    /**
     * The body ends in a line break, a one-space line and another line break. The items found
     * follow it as "Name: amount" lines, with names from RESOURCE_NAMES. With room for 3 in the
     * hold and a wreck holding 2 food, 4 medicine and 1 scrap, CombatTest expects the text to end
     * "\nFood: 2\nMedicine: 1", so only what was taken is listed.
     */
    public static final String[] TEXT_SALVAGE = {
	"Salvage",
	"You search the wreck and find some cash, along with:\n \n"};

    /** Tutorial missions, one for each stage of Mission. */
    public static final String[][] MISSIONS_TEXT = {
	{"Leaving home",
	 "Your uncle's old friends live on M'tsera, just south of Arronax. " +
	 "Follow the arrow on your screen to get there.\n \n" +
	 "Left and right turn the ship, up and down change its speed."},
	{"A trader's life",
	 "Welcome to M'tsera. Nobody here works for free, so you will have to " +
	 "earn a living. Buy goods where they are cheap and sell them where they " +
	 "are wanted: food from Arronax sells well here.\n \n" +
	 "Stop over a planet and press a game key to trade. Come back when you " +
	 "have 1000$."},
	{"Solus",
	 "With 1000$ in your pocket you are ready to see more of the system. " +
	 "Fly to the station Solus, south-east of M'tsera, and keep at least " +
	 "1000$."},
	{"A weapon",
	 "The traders of Solus warn you of pirates. An old friend of your " +
	 "uncle's sells weapons on Europa, far to the south-east. Fly there " +
	 "with at least 1000$ and he will fit you with a laser."},
	{"Armed",
	 "Your friend fits a pulse laser to your ship and takes 800$ for it. " +
	 "Press the fire key to shoot.\n \n" +
	 "A bigger ship would carry more goods: trade until you have 10000$."},
	{"A new ship",
	 "With 10000$ you can afford a Freighter. Fly to Europa and buy one at " +
	 "the shipyard."},
	{"Going home",
	 "What a ship! Fly home to Arronax and show it off."},
	{"Pirates",
	 "Back home you hear that a pirate has been robbing traders. For 200$ " +
	 "the people of Europa will tell you where he hides. Fly there with " +
	 "200$, or hunt down the pirate who patrols the north between Arronax " +
	 "and Vega yourself."},
	{"The pirate barge",
	 "For 200$ you learn that the pirate flies a barge between M-109 and " +
	 "Dune. Find it and destroy it."},
	{"Reward",
	 "The pirate barge is destroyed. Fly to Solus to claim your reward."},
	{"Thanks",
	 "The traders of Solus thank you for your help and promise to pay you " +
	 "well."},
	{"Return",
	 "The route is safe again. Return to Arronax."},
	{"The end of the beginning",
	 "Welcome home. Your reward of 636$ has been paid.\n \n" +
	 "You have learned all there is to learn: the system is yours to " +
	 "explore."}};

    /** Debris in the universe, one entry per 48 pixel cell, row by row
	(index = y * 50 + x). Cells above 0 hold debris. */
    public static final int[] map_debris_field = {
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,1,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,1,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,1,1,1,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,1,1,1,0,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,1,1,1,1,0,1,1,1,1,0,0,
		0,1,0,1,1,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,1,0,1,1,1,1,1,1,0,0,0,
		0,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,1,0,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,1,0,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,1,0,1,1,1,1,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,1,0,1,1,1,1,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,1,0,1,1,0,0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,1,0,1,1,1,1,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,1,0,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,
		0,0,0,0,0,1,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,
		0,0,0,0,0,1,1,0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,0,0,0,0,0,
		0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,0,0,0,0,0,0,1,0,0,0,1,1,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,0,0,0,0,0,0,0,1,0,0,1,1,1,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,1,0,0,1,1,1,1,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,0,
		0,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,0,
		0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,1,0,0,
		0,0,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,1,0,
		0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,0,0,
		0,0,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,1,1,1,0,0,0,0,0,
		0,0,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,0,0,0,0,0,0,
		0,0,0,0,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,0,1,1,1,1,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
}
