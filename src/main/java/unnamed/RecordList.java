package unnamed;

import java.util.Vector;

public class RecordList {
    int version;
    Vector records = new Vector();

    public void load(int level) {
        SpriteLoader.prepareReader(GameConfig.levelBackgroundIds[level]);
        this.version = GameScreen3.dataReader.readInt();
        int count = GameScreen3.dataReader.readInt();
        this.records.removeAllElements();
        for (int i = 0; i < count; i++) {
            Record record = new Record();
            record.kind = GameScreen3.dataReader.readInt();
            record.cost = GameScreen3.dataReader.readInt();
            record.minValue = GameScreen3.dataReader.readInt();
            record.maxValue = GameScreen3.dataReader.readInt();
            record.slot = GameScreen3.dataReader.readByte();
            record.visible = GameScreen3.dataReader.readBoolean();
            record.flag = GameScreen3.dataReader.readInt();
            this.records.addElement(record);
        }
    }

    public int getVersion() {
        return this.version;
    }

    public int getRecordCount() {
        return this.records.size();
    }

    public Record getRecord(int index) {
        return (Record) this.records.elementAt(index);
    }
}
