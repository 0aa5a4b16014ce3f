/*
 * Saves game state as text records in a single RMS record store and reads it back as integer
 * arrays. save_data deletes the store and writes each string as one record in array order, so
 * load_data can read records 1 to n back into output[0] to output[n - 1]. Records that start with
 * '#' are read as one digit per character; all others are split on '|' and parsed as decimal
 * integers, the form Storage.toString produces. savegame_exists checks the store list for the name
 * and clear_data deletes the store.
 */
import java.util.Stack;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// This class holds no state: all methods are static.
public abstract class StoredData
{
    private static final String db_name = "sol_gamedata";
    /**
     * Starting size of the read buffer, 2501 bytes; load_data grows it when a record is larger.
     */
    private static final int buffersize = 10000 / 4 + 1;

    public static void save_data( String[] data )
    {
        try
        {
            // Deleting first gives a fresh store whose record ids start again at 1, so the load
            // order matches the save order; a failed delete, as when no store exists yet, is only
            // logged and the save goes on.
            RecordStore.deleteRecordStore( db_name );
        }
        catch ( Exception e )
        {
            System.out.println( "--- Unable to delete current recordstore" );
        }

        RecordStore r_store = null;
        try
        {
            r_store = RecordStore.openRecordStore( db_name, true );
            for ( int i = 0; i < data.length; ++i )
            {
                // getBytes uses the platform default encoding, the same one the String constructor
                // in load_data uses to decode.
                byte[] buff = data[i].getBytes();
                r_store.addRecord( buff, 0, buff.length );
            }
            r_store.closeRecordStore();

        }
        catch ( RecordStoreException e )
        {
            e.printStackTrace();
        }
    }

    public static void clear_data()
    {
        try
        {
            RecordStore.deleteRecordStore( db_name );
        }
        catch ( Exception e )
        {
            System.out.println( "--- Unable to delete current recordstore" );
        }
    }

    public static boolean savegame_exists()
    {
        // listRecordStores returns null when this suite owns no record stores, hence the null
        // check.
        String[] database_list = RecordStore.listRecordStores();
        if ( database_list == null )
        {
            return false;
        }
        for ( int i = 0; i < database_list.length; ++i )
        {
            if ( database_list[i].equals( db_name ) )
            {
                return true;
            }
        }
        return false;
    }

    public static int[][] load_data()
    {
        RecordStore r_store = null;
        String record = null;
        int[][] output = null;
        Stack values = new Stack();
        try
        {
            // With false a missing store is not created; the resulting RecordStoreException is
            // caught below and output is returned as null.
            r_store = RecordStore.openRecordStore( db_name, false );
            
            int record_count = r_store.getNumRecords();
            output = new int[record_count][];
            
            byte[] buff = new byte[buffersize];
            int n_bytes = 0;
            for ( int i = 1; i <= record_count; ++i )
            {
                // An exact-size buffer replaces the default one and is then reused for the records
                // that follow.
                if ( r_store.getRecordSize( i ) > buff.length )
                {
                    System.out.println( "Default buffer too small, data was " + r_store.getRecordSize( i ) + " bytes." );
                    buff = null;
                    buff = new byte[r_store.getRecordSize( i )];
                }
                n_bytes = r_store.getRecord( i, buff, 0 );
                record = new String( buff, 0, n_bytes );
                // A '#' record holds single digits: each character after the mark minus '0', so
                // "#305" gives {3, 0, 5}.
                if ( record.charAt( 0 ) == '#' )
                {
                    output[i - 1] = new int[record.length() - 1];
                    for ( int j = 1; j < record.length(); ++j )
                    {
                        output[i - 1][j - 1] = record.charAt( j ) - '0';
                    }
                }
                else
                {
                    // load the data of this record into the numeric array
                    int pos;
                    // Peels off one piece per '|', e.g. "3|-1|0" yields "3", "-1" and "0", and the
                    // piece after the last separator ends the loop.
                    while ( record != null )
                    {
                        pos = record.indexOf( '|' );
                        if ( pos == -1 )
                        {
                            // last part
                            values.addElement( record );
                            record = null;
                        }
                        else
                        {
                            values.addElement( record.substring( 0, pos ) );
                            record = record.substring( pos + 1 );
                        }

                    }
                    int c = values.size();
                    output[i - 1] = new int[c];
                    for ( int j = 0; j < c; ++j )
                    {
                        output[i - 1][j] = Integer.parseInt( (String)values.elementAt( j ) );
                    }
                    // The Stack is shared across records, so it is emptied here to keep pieces
                    // from leaking into the next record.
                    values.setSize( 0 );
                    values.trimToSize();
                }
            }

            r_store.closeRecordStore();
        }
        catch ( RecordStoreException e )
        {
            System.out.println( "--- Unable to load recordstore" );
        }
        // Null when the store could not be opened, otherwise one array per record.
        return output;
    }
}
