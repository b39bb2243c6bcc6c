package unnamed;

public class Record {
    public int kind;
    public int cost;
    public int minValue;
    public int maxValue;
    public byte slot;
    public boolean visible;
    public int flag;
}
