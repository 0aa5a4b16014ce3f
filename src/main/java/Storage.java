/**
 * Keeps a quantity per item id, parallel to a prices array, together with a running total that
 * add_item and restore_data keep in step. regenerate tops amounts back up to their starting
 * values, and the two id getters return the ids whose amounts pass their filter. toString and
 * restore_data convert the amounts to and from the pipe-separated text form that StoredData saves
 * and loads.
 */
public class Storage
{
    /**
     * Held by reference, not copied; its length bounds the id scans below, so it has to be no
     * longer than amount.
     */
    int[] prices;
    int[] amount;
    int[] original_amount;
    /**
     * Running sum of the entries of amount; add_item uses it to cap additions at the hold size.
     */
    int total_amount;

    //     -1 = no cargo
    //  other = cargo (== max)

    public Storage( int[] prices, int[] amount )
    {
        this.prices = prices;
        this.amount = new int[amount.length];
        // amount is copied, so changes here never reach the caller's array; the second copy is
        // the baseline that regenerate restores.
        this.original_amount = new int[amount.length];
        this.total_amount = 0;
        for ( int i = 0; i < amount.length; ++i )
        {
            this.amount[i] = amount[i];
            this.original_amount[i] = amount[i];
            this.total_amount += amount[i];
        }
    }

    /**
     * Only amounts that fell below their baseline are raised; amounts above it stay, and
     * total_amount is not recomputed here.
     */
    public void regenerate()
    {
        for ( int i = 0; i < this.amount.length; ++i )
        {
            if ( this.amount[i] < this.original_amount[i] )
            {
                this.amount[i] = this.original_amount[i];
            }
        }
    }

    /**
     * Two passes, first counting and then filling, because the array size must be known up front;
     * every id whose amount isn't -1 is kept, including 0, in ascending order, e.g. amounts {3,
     * -1, 0} give {0, 2}.
     */
    public int[] get_merchendise_ids()
    {
        int count = 0;
        for ( int i = 0; i < this.prices.length; ++i )
        {
            if ( this.amount[i] != -1 )
            {
                ++count;
            }
        }
        int pos = 0;
        int[] ids = new int[count];
        for ( int i = 0; i < this.prices.length; ++i )
        {
            if ( this.amount[i] != -1 )
            {
                ids[pos] = i;
                pos++;
            }
        }
        return ids;
    }

    /**
     * Same two-pass scan, but it keeps only positive amounts, so amounts {3, -1, 0} give {0}.
     */
    public int[] get_cargo_ids()
    {
        int count = 0;
        for ( int i = 0; i < this.prices.length; ++i )
        {
            if ( this.amount[i] > 0 )
            {
                ++count;
            }
        }
        int pos = 0;
        int[] ids = new int[count];
        for ( int i = 0; i < this.prices.length; ++i )
        {
            if ( this.amount[i] > 0 )
            {
                ids[pos] = i;
                pos++;
            }
        }
        return ids;
    }

    /**
     * Returns the quantity actually added, capped by the space left in a hold of size to_hold,
     * e.g. total 8, hold 10 and a request of 5 add and return 2.
     */
    public int add_item( int id, int amount, int to_hold )
    {
        // check if the hold can contain all
        if ( this.total_amount + amount > to_hold )
        {
            amount = to_hold - this.total_amount; // take whatever fits
        }
        this.amount[id] += amount;
        this.total_amount += amount;
        return amount;
    }

    /**
     * Amounts are joined with '|' in id order, e.g. {3, -1, 0} becomes "3|-1|0", the form that
     * load_data splits back; amount needs at least one entry.
     */
    public String toString()
    {
        String ret = Integer.toString( this.amount[0] );
        for ( int i = 1; i < this.amount.length; ++i )
        {
            ret = ret + "|" + this.amount[i];
        }
        return ret;
    }
    
    public void restore_data( int[] numbers )
    {
        // On a length mismatch both the amounts and the total keep their current values.
        if ( numbers.length != amount.length )
        {
            System.out.println( "ERROR: Saved storage data and structure don't match. Skipping..." );
            return;
        }
        // The total is recomputed from the restored values so that add_item's cap matches them.
        this.total_amount = 0;
        for ( int i = 0; i < numbers.length; ++i )
        {
            this.amount[i] = numbers[i];
            this.total_amount += numbers[i];
        }
    }
}
