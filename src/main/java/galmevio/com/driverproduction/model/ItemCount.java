/*
 * Wraps one int, fixed in the constructor and read back through getValue.
 */
package galmevio.com.driverproduction.model;

public class ItemCount {

    public ItemCount(int Value){
        this.Value = Value;
    }

    public int getValue(){
        return Value;
    }

    private int Value;
}
