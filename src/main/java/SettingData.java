/** One stored setting, kept in the "sol_settings" RecordStore as the record
    "identifier=value". */
public class SettingData {
    /** Name of the setting. */
    public String identifier;
    /** Value of the setting. */
    public String value;
    /** Id of the record holding this setting. */
    public int record_id;

    /** New setting, its record id is set once it has been stored. */
    public SettingData(String identifier, String value){
	this.identifier = identifier;
	this.value = value;
    }

    /** Setting read back from a record written by toString(). */
    public SettingData(int record_id, String record){
	this.record_id = record_id;
	// The identifier ends at the first '=', the rest is the value.
	int pos = record.indexOf('=');
	identifier = record.substring(0, pos);
	value = record.substring(pos + 1);
    }

    public String toString(){
	return identifier + "=" + value;
    }
}
