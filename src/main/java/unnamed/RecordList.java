/*
 * Reads a level's entry through the shared GameScreen3.dataReader: a sales count, then a record
 * count and that many Records. Each record is four ints, a byte, a boolean and an int.
 */
package unnamed;

import java.util.Vector;

public class RecordList {
    int salesCount;
    Vector records = new Vector();

    public void load(int level) {
        // prepareReader positions the shared reader at the level's entry; an out-of-range level
        // throws.
        SpriteLoader.prepareReader(GameConfig.levelGuardIds[level]);
        this.salesCount = GameScreen3.dataReader.readInt();
        int count = GameScreen3.dataReader.readInt();
        // Earlier records are discarded, so loading another level replaces the list.
        this.records.removeAllElements();
        for (int i = 0; i < count; i++) {
            Record record = new Record();
            record.kind = GameScreen3.dataReader.readInt();
            record.startCell = GameScreen3.dataReader.readInt();
            record.walkSpeed = GameScreen3.dataReader.readInt();
            record.chaseSpeed = GameScreen3.dataReader.readInt();
            record.routeGroup = GameScreen3.dataReader.readByte();
            record.loops = GameScreen3.dataReader.readBoolean();
            record.direction = GameScreen3.dataReader.readInt();
            this.records.addElement(record);
        }
    }

    public int getSalesCount() {
        return this.salesCount;
    }

    public int getRecordCount() {
        return this.records.size();
    }

    public Record getRecord(int index) {
        return (Record) this.records.elementAt(index);
    }
}
