import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Settings to store various settings in internally. */
public class Settings {
    /** RecordStore for settings. */
    private static final String db_name = "sol_settings";
    /**
     * Starting read buffer in bytes; it grows when a record is larger.
     */
    private static final int buffersize = 32;
    private static boolean settings_loaded = false;
    private static Vector settings;

    public static String getSetting(String identifier, String default_value){
	// Settings load lazily on first access.
	if (!settings_loaded) load_settings();

	Enumeration e = settings.elements();
	SettingData setting_data = null;
	while(e.hasMoreElements()){
	    SettingData current = (SettingData)e.nextElement();
	    if (identifier.equals(current.identifier)){
		setting_data = current;
		break;
	    }
	}
	// An unknown identifier returns default_value and stores nothing.
	if (setting_data == null) return default_value;
	return setting_data.value;
    }

    /** Store a saved setting, if the setting already exists we update. */
    public static void setSetting(String identifier, String data){
	if (!settings_loaded) load_settings();

	/* Traverse settings to find proper setting entry. */
	RecordStore setting_store = null;
	try{
	    setting_store = RecordStore.openRecordStore(db_name, true);
	    SettingData setting_data = null;
	    Enumeration e = settings.elements();
	    while(e.hasMoreElements()){
		SettingData current = (SettingData)e.nextElement();
		if (identifier.equals(current.identifier)){
		    setting_data = current;
		}
	    }
	    if (setting_data == null){
		/* Setting wasn't created, create new. */
		setting_data = new SettingData(identifier, data);
		byte[] record = setting_data.toString().getBytes();
		// The record id is kept so that later updates overwrite this same record.
		setting_data.record_id = setting_store.addRecord(record, 0, record.length);
		settings.addElement(setting_data);
	    }
	    else{
		/* Existing setting, update. */
		setting_data.value = data;
		byte[] record = setting_data.toString().getBytes();
		setting_store.setRecord(setting_data.record_id, record, 0, record.length);
	    }
	    setting_store.closeRecordStore();		
	}
	catch (RecordStoreException exception){
	    exception.printStackTrace();
	}
    }

    /** Load saved settings. */
    public static void load_settings(){
	if (settings_loaded) return;
	settings = new Vector();

	/* Open RecordStore for settings, restore settings. */
	RecordStore setting_store = null;
	try{
	    setting_store = RecordStore.openRecordStore(db_name, true);
	    int num_records = setting_store.getNumRecords();

	    /* By default we expect a small buffersize, if a record exceeds this
	       limit we create a new, bigger buffer for it. */
	    byte[] buffer = new byte[buffersize];
	    
	    // Reads ids 1 through getNumRecords(). This assumes record ids run contiguously from 1.
	    for (int i=1; i <= num_records; i++){
		if (setting_store.getRecordSize(i) > buffer.length){
		    System.out.println("Default buffer too small, data was "+
				       setting_store.getRecordSize(i) + " bytes.");
		    buffer = new byte[setting_store.getRecordSize(i)];
		}
		// The buffer is reused between records. Only readbytes are decoded, so leftover bytes from
		// a longer earlier record are ignored.
		int readbytes = setting_store.getRecord(i, buffer, 0);
		settings.addElement(new SettingData(i, new String(buffer, 0, readbytes)));
	    }
	    setting_store.closeRecordStore();
	}
	catch (RecordStoreException exception){
	    exception.printStackTrace();
	}

	// Set even after an exception, so a failed load is not retried and settings keeps whatever was
	// read.
	settings_loaded = true;
    }

    /** List current settings to standard output. */
    public static void list_settings(){
	if (!settings_loaded) load_settings();
	System.out.println("Listing settings:");
	Enumeration e = settings.elements();
	SettingData setting_data = null;
	while(e.hasMoreElements()){
	    setting_data = (SettingData)e.nextElement();
	    System.out.println("\t"+setting_data.identifier+"\t"+setting_data.value);
	}
    }
}
