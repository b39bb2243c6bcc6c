package unnamed;

public interface ButtonBar {
    void select(int channel);

    void setEnabled(boolean enabled);

    boolean hasButton(int channel);

    void addButton(int channel, int resId, int loopCount, int priority);

    boolean isButtonPressed(int channel);

    void setButton(int autoRelease, int channel);
}
