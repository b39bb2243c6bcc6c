package unnamed;

class Record2 {

    private Record2() {
    }

    Record2(Record2 other) {
        this();
    }

    byte typeId;
    byte flags;
    short valueA;
    short valueB;
    int timer;
}
