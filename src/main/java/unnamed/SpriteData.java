package unnamed;

public class SpriteData {
    public SpriteData() {
        super();
    }

    short sourceX;

    short sourceY;

    short sourceWidth;

    byte flipMode;

    boolean visible;
}
