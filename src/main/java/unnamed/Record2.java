/*
 * Holds one pointer event: pointer, type, coordinates and time.
 */
package unnamed;

class Record2 {

    private Record2() {
    }

    Record2(Record2 other) {
        this();
    }

    byte pointer;
    byte type;
    short x;
    short y;
    int time;
}
