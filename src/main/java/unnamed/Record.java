/*
 * One entry as RecordList.load reads it, with the fields in file order.
 */
package unnamed;

public class Record {
    public int kind;
    public int startCell;
    public int walkSpeed;
    public int chaseSpeed;
    public byte routeGroup;
    public boolean loops;
    public int direction;
}
