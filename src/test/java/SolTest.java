/*
 * Walks the MIDlet's screens from launch: licence, splash, main menu, manual, settings data
 * clearing and exit, plus Settings persistence across a restart. Each test starts from launch or
 * to_main_menu and acts through command and choose on the current screen. In the main menu index 1
 * opens the manual, 2 the settings and 3 exits; in the settings list 0 clears the save, 1 toggles
 * sound and 2 toggles fullscreen. destroyed reads MIDlet's private destroyed flag through the
 * reflective get helper.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The MIDlet's screens: licence, splash, main menu, manual, settings. */
public class SolTest extends Emulator {

    static boolean destroyed(){
	return ((Boolean)get(midlet, MIDlet.class, "destroyed")).booleanValue();
    }

    static void assert_main_menu(){
	assertEquals(Sol.game_title, shows(List.class).getTitle());
    }

    @Test public void licence_ok_is_stored_and_skipped_later(){
	launch();
	assertEquals("Terms of use", current().getTitle());
	command("Ok");
	assertEquals("1", Settings.getSetting("agreed_to_license", "0"));
	shows(Splash.class);
	// After a restart the stored agreement makes the splash come first, with no licence screen.
	restart();
	shows(Splash.class);
    }

    @Test public void licence_exit_quits_without_agreeing(){
	launch();
	command("Exit");
	assertTrue(destroyed());
	assertEquals("0", Settings.getSetting("agreed_to_license", "0"));
    }

    @Test public void splash_leads_to_main_menu_after_five_seconds(){
	launch();
	command("Ok");
	shows(Splash.class);
	// Still the splash at 4 s but the menu at 5.5 s, so the switch falls between the two.
	sleep(4000);
	assertTrue(current() instanceof Splash);
	sleep(1500);
	assert_main_menu();
    }

    @Test public void splash_is_dismissed_by_key_or_pointer(){
	to_main_menu();
	assert_main_menu();
	restart();
	shows(Splash.class);
	// A pointer press at (10, 10) dismisses the splash as a key does.
	access().pointerPressed(10, 10);
	assert_main_menu();
    }

    @Test public void manual_shows_each_topic(){
	to_main_menu();
	choose(1);
	List manual = (List)current();
	assertEquals(5, manual.size());
	for (int i = 0; i < manual.size(); i++){
	    choose(i);
	    Form entry = (Form)current();
	    assertEquals(manual.getString(i), entry.getTitle());
	    // Each topic's first item holds text longer than 100 characters.
	    assertTrue(((StringItem)entry.get(0)).getText().length() > 100);
	    command("Back");
	    assertSame(manual, current());
	}
	command("Back");
	assert_main_menu();
    }

    @Test public void settings_toggle_store_and_change_the_next_game(){
	to_main_menu();
	choose(2);
	List settings = (List)current();
	// Sound starts on and fullscreen off, so their icons differ.
	assertNotSame(settings.getImage(1), settings.getImage(2));
	choose(1);
	settings = (List)current();
	assertEquals("0", Settings.getSetting("use_sound", "1"));
	// With sound now off, its icon equals fullscreen's (also off), and the selection stays on row
	// 1.
	assertSame(settings.getImage(2), settings.getImage(1));
	assertEquals(1, settings.getSelectedIndex());
	choose(2);
	assertEquals("1", Settings.getSetting("fullscreen", "0"));
	command("Back");
	GCanvas game = play();
	// With sound off the game loads no fire sound.
	assertNull(game.sound_fire);
	// fullScreenMode is a private field of Displayable, read reflectively.
	assertTrue(((Boolean)get(game, Displayable.class, "fullScreenMode")).booleanValue());
	command("Exit");
	restart();
	dismiss_splash();
	choose(2);
	// Toggling again after the restart turns sound back on, so the next game loads its fire sound.
	choose(1);
	assertEquals("1", Settings.getSetting("use_sound", "1"));
	command("Back");
	game = play();
	assertNotNull(game.sound_fire);
    }

    @Test public void clear_game_data_deletes_the_save(){
	to_main_menu();
	play();
	command("Exit");
	assertTrue(StoredData.savegame_exists());
	choose(2);
	choose(0);
	assertFalse(StoredData.savegame_exists());
    }

    @Test public void exit_destroys_the_midlet(){
	to_main_menu();
	choose(3);
	assertTrue(destroyed());
    }

    @Test public void settings_survive_a_restart_and_are_listed(){
	launch();
	Settings.setSetting("colour", "blue");
	Settings.setSetting("speed", "fast");
	// Setting colour twice keeps one entry with the newer value.
	Settings.setSetting("colour", "red");
	restart();
	assertEquals("red", Settings.getSetting("colour", "none"));
	assertEquals("fast", Settings.getSetting("speed", "none"));
	assertEquals("none", Settings.getSetting("size", "none"));
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream stdout = System.out;
	// Standard output is swapped to capture the listing; the finally restores it even if listing
	// throws.
	System.setOut(new PrintStream(out));
	try{
	    Settings.list_settings();
	}
	finally{
	    System.setOut(stdout);
	}
	// Entries come out in the order they were first set, each as a tab, key, tab and value.
	assertEquals("Listing settings:\n\tcolour\tred\n\tspeed\tfast\n", out.toString());
    }
}
