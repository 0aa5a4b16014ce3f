import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/** Core class of SolFactor. */
public class Sol extends MIDlet implements CommandListener {
	
    public static final String game_title = "Sol Factor";
    public static final String game_version = "v1.4";
    
    /** Manual for the game, this is used in the help menu, it is an array of
	String-arrays, each String-array contains the title and details for each
	manual entry. */
    private final String[][] manual = {
	{"About","\"Sol Factor " +
	 game_version + "\" was developed by Alex Example." +
	 " Please read \"Terms of use\" for information on warranty (in " +
	 "short: ABSOLUTELY NO WARRANTY) and license details before " +
	 "using this product.\n\n" +
	 "For more details about this game, as well as some " +
	 "of my other projects, please see: " +
	 "http://solfactor.example."},
	{"Terms of use", game_title + " " + game_version + ",\n" +
	 "Copyright (C) 2006\n" +
	 "Alex Example.\n\n" +
	 "\"Sol Factor\" comes with ABSOLUTELY NO WARRANTY; " +
	 "for details please see the full license, GNU GPL version 2, at the "+
	 "following address: http://www.gnu.org/copyleft/gpl.html\n\n"+
	 "This is free software, and you are welcome to redistribute it " +
	 "under certain conditions; " +
	 "for details see the license at the forementioned URL.\n\n"+
	 "By pressing \"OK\" you are stating that you have read and " +
	 "understood as well as agree to the terms of the license. " +
	 "By selecting \"Exit\" the program will exit."},
	{"Introduction", "Sol Factor is a small universe that fits in your "+
	 "pocket, and "+
	 "featuring yourself as the dashing adventurer seeking into the far "+
	 "reaches of space in the pursuit of all things relating to monetary "+
	 "value - will you take to the voids of space pillaging passing by "+
	 "traders as a pirate or will you earn an honest living trading "+
	 "goods between the various worlds in the solar system... "},
	{"Story so far", "For as long as you can remember you've lived on "+
	 "the farming planet Arronax along with your uncle, but now after " +
	 "several years your uncle has taken ill and after a while passes on.\n\n" +
	 "Before passing he imposes unto you the story of his young adventuring "+
	 "days - inspired by the stories you sell all of your posessions " +
	 "and buy an old barge that you're sure will bring you the peace you "+
	 "never felt during your time as a mere farmer. "},
	{"Playing the game", "The game is mainly played using the standard keys "+
	 "usually used in games - ordinarily 2, 6, 8, 4 for up, right, down and left "+
	 "as well as the key 5 as the main game button. In addition four "+
	 "additional keys are used as special game buttons - all of these act the "+
	 "same in this game and their position on various phones will be varying, but "+
	 "ordinarily atleast the '*'-key is used on Sony-Ericcsson phones.\n\n"+
	 "The game can functionally be thought of as two separate sections, "+
	 "the main game and the menues. "+
	 "What you need to know is that any "+
	 "of the special game buttons will bring up a menu when in the main game, "+
	 "or return to the previous menu when currently in a menu.\n\n" +
	 "Main game\nDirection is changed using the left and right directional "+
	 "keys as well as increasing and decreasing speed is done using the up "+
	 "and down directional keys. In order to access the services available at "+
	 "the planet or space-station you're currently orbiting all you have to "+
	 "do is make sure that you speed is Zero and pressing one of the game "+
	 "buttons - pressing the same button in any other situations will "+
	 "result in the display of ship-specific services.\n\n" +
	 "In-game menu\nDirectional keys are mainly used "+
	 "for selecting options, but in some cases some of the keys may be "+
	 "used for purchasing goods as well as the fire-key being used for "+
	 "buying ship upgrades. "+
	 "Any of the game buttons will return you to the "+
	 "previous menu, or the main game if you're at the top menu-level."}
    };
    
    private boolean initDone = false;
    private GCanvas canvas;

    private Command cmd_ok;
    private Command cmd_back;
    private Command cmd_exit;

    private List mnu_main_menu;
    private List mnu_manual;
    private Form mnu_manual_entry;
    private Form mnu_license_terms;
    private List mnu_settings;

    /** Image-pointer for used image. */
    private Image img_menuitem;
    private Image img_setting_on;
    private Image img_setting_off;
    
    public void startApp() {
	// startApp() runs again after a pause, so initialisation is guarded to happen once.
	if (!initDone) {
	    initMIDlet();
	}
    }

    public void initMIDlet(){
	try{
	    // A failed load is only printed. The menus are then built with the images that did load.
	    img_menuitem = Image.createImage("/icon.png");
	    img_setting_on = Image.createImage("/setting_on.png");
	    img_setting_off = Image.createImage("/setting_off.png");
	}
	catch (IOException e){
	    e.printStackTrace();
	}

	cmd_ok = new Command("Ok", Command.OK, 0);
	cmd_back = new Command("Back", Command.BACK, 0);
	// Exit has type BACK, so it is handled in the BACK branch of commandAction(). On the license
	// form it quits; elsewhere it returns to the main menu.
	cmd_exit = new Command("Exit", Command.BACK, 0);
	
	/* Main menu. */
	mnu_main_menu = new List(game_title, List.IMPLICIT);
	// Append order sets the indices 0..3 that commandAction() switches on.
	mnu_main_menu.addCommand(cmd_ok);
	mnu_main_menu.append("Play "+game_title, img_menuitem);
	mnu_main_menu.append("Manual", img_menuitem);
	mnu_main_menu.append("Settings", img_menuitem);
	mnu_main_menu.append("Exit", img_menuitem);
	mnu_main_menu.setCommandListener(this);
	
	/* Manual menu. */
	mnu_manual = new List("Manual", List.IMPLICIT);
	mnu_manual.addCommand(cmd_ok);
	mnu_manual.addCommand(cmd_back);
	// List positions match manual indices, which display_manual_entry() relies on.
	for (int i=0; i < manual.length; i++)
	    mnu_manual.append(manual[i][0], img_menuitem);
	mnu_manual.setCommandListener(this);

	// Marked done before the license check, so a later startApp() never shows the license or
	// splash again.
	initDone = true;

	/* Before we do anything we need to ensure that we have agreed to the terms,
	   this is done by checking whether we have a saved value of
	   agreed_to_license = 1. If this is not the case then we can not
	   proceed with the game and thus the master menu is not displayed. */
	if ((Integer.parseInt(Settings.getSetting("agreed_to_license","0")) == 1)){
	    new Splash(Display.getDisplay(this), mnu_main_menu);
	}
	else display_license_terms();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
	/* Stop game execution. */
	if (canvas != null){
	    canvas.stop();
	    canvas = null;
	}
    }

    public void commandAction(Command c, Displayable s) {
	Display display = Display.getDisplay(this);
	Displayable current_display = display.getCurrent();
	switch (c.getCommandType()){
	case Command.SCREEN:
	    /* Ignored while the game is running, otherwise handled as OK. */
	    if (canvas != null && current_display == canvas) break;
	// These are separate ifs, not else-ifs. Each compares against current_display as captured
	// before any handler switches screens, so at most one of them matches.
	case Command.OK:
	    /* Standard "start"- button. */
	    if (current_display == mnu_license_terms){
		/* Make sure that we continue to show as soon as we have
		   agreed to the terms of the license. */
		Settings.setSetting("agreed_to_license", "1");
		// Agreement is stored before the menu appears, so later launches skip the license form.
		new Splash(Display.getDisplay(this), mnu_main_menu);
	    }
	    if (current_display == mnu_main_menu){
		// Indices follow the append order in initMIDlet().
		switch (mnu_main_menu.getSelectedIndex()){
		case 0:
		    /* Starting new game. */
		    display_new_game();
		    break;

		case 1:
		    /* Help menu - need another List to show help course. */
		    display.setCurrent(mnu_manual);
		    break;
		    
		case 2:
		    /* Options. */
		    display_settings(0);
		    break;

		case 3:
		    /* Exit, need to clean up. */
		    destroyApp(true);
		    // destroyApp() stops the canvas first, then the MIDlet is released.
		    notifyDestroyed();
		    break;
		}
	    }
	    if (current_display == mnu_manual){
		/* Need to display correct help topic. */
		display_manual_entry(mnu_manual.getSelectedIndex());
	    }
	    if (current_display == mnu_settings){
		switch(mnu_settings.getSelectedIndex()){
		case 0:
		    /* Clear data. */
		    StoredData.clear_data();
		    break;
		    
		case 1:
		    /* Enable/disable sound. */
		    boolean sound_enabled = (Integer.parseInt(Settings.
					     getSetting("use_sound", "1")) == 1);
		    if (sound_enabled) 
			Settings.setSetting("use_sound", "0");
		    else
			Settings.setSetting("use_sound", "1");
		    // The list is rebuilt to refresh the on/off icon, with the cursor kept on the toggled
		    // row.
		    display_settings(1);
		    break;

		case 2:
		    /* Enable/disable full screen. */
		    boolean fullscreen_enabled = (Integer.parseInt(Settings.
					     getSetting("fullscreen", "0")) == 1);
		    if (fullscreen_enabled) 
			Settings.setSetting("fullscreen", "0");
		    else
			Settings.setSetting("fullscreen", "1");
		    display_settings(2);
		    break;
		}
	    }
	    break;
	    
	// Both cmd_back and cmd_exit arrive here. From the game canvas this leads to
	// display_main_menu(), which stops the game.
	case Command.BACK:
	    /* Need to return to main menu. */
	    if (current_display == mnu_license_terms){
		/* If user won't agree to terms, we exit game. */
		destroyApp(true);
		notifyDestroyed();
	    }
	    else if (current_display == mnu_manual_entry)
		/* Returning to help course list. */
		display.setCurrent(mnu_manual);
	    else display_main_menu();
	}
    }

    /** Create new game and display it. */
    public void display_new_game(){
	/* Create new canvas and display it. */
	canvas = new GCanvas();

	/* This program doesn't exactly have a back button, when starting new game
	   exit becomes the button that actually exits right now. However, I have
	   kept this here since the back/exit is BACK with element 0.  */
	canvas.addCommand(cmd_exit);
	// Exit from the game is routed through commandAction() like every other screen.
	canvas.setCommandListener(this);

	Display.getDisplay(this).setCurrent(canvas);
	// The game is started only after it has become the current display.
	canvas.start();
    }
    
    /** Display main menu. */
    public void display_main_menu(){
	// The old game is stopped before its reference is dropped, so it cannot keep running unseen.
	if (canvas != null){
	    /* If we have an old canvas we need to stop it and clear it. */
	    canvas.stop();
	    canvas = null;
	}
	Display.getDisplay(this).setCurrent(mnu_main_menu);
    }

    /** Display entry form for selected manual entry. Note that id is a valid
	offset in manual. */
    public void display_manual_entry(int id){
	// A fresh form is built for each entry, and BACK is recognised by comparing against this
	// field.
	mnu_manual_entry = new Form(manual[id][0]);
	mnu_manual_entry.addCommand(cmd_ok);
	mnu_manual_entry.addCommand(cmd_back);
	mnu_manual_entry.setCommandListener(this);
	mnu_manual_entry.append(manual[id][1]);
	Display.getDisplay(this).setCurrent(mnu_manual_entry);
    }

    public void display_license_terms(){
	// Index 1 is the "Terms of use" entry, so reordering manual changes what appears here.
	mnu_license_terms = new Form(manual[1][0]);
	mnu_license_terms.addCommand(cmd_ok);
	// Exit has type BACK; on this form that branch quits the MIDlet.
	mnu_license_terms.addCommand(cmd_exit);
	mnu_license_terms.setCommandListener(this);
	mnu_license_terms.append(manual[1][1]);
	Display.getDisplay(this).setCurrent(mnu_license_terms);
    }

    public void display_settings(int selected_index){
	/* Settings menu. */
	mnu_settings = new List("Settings:", List.IMPLICIT);
	mnu_settings.addCommand(cmd_ok);
	mnu_settings.addCommand(cmd_back);
	mnu_settings.append("Clear game data", img_menuitem);
	boolean sound_enabled = (Integer.parseInt(Settings.getSetting("use_sound",
				 "1")) == 1);
	if (sound_enabled) mnu_settings.append("Sound", img_setting_on);
	else mnu_settings.append("Sound", img_setting_off);
	boolean fullscreen_enabled = (Integer.parseInt(Settings.getSetting("fullscreen",
				 "0")) == 1);
	if (fullscreen_enabled) mnu_settings.append("Show fullscreen", img_setting_on);
	else mnu_settings.append("Show fullscreen", img_setting_off);

	mnu_settings.setCommandListener(this);
	// Restores the cursor to the row that was just toggled.
	mnu_settings.setSelectedIndex(selected_index, true);
	Display.getDisplay(this).setCurrent(mnu_settings);
    }
}
