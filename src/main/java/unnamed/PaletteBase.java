/*
 * Writes a translation into Matrix4 slots 12 to 14 and then calls the subclass hook, which
 * construction also calls.
 */
package unnamed;

public abstract class PaletteBase extends Matrix4 {

	public PaletteBase() {
		onTransformChanged();
	}

	public void setTranslation(int x, int y, int z) {
		data[12] = x;
		data[13] = y;
		data[14] = z;
		onTransformChanged();
	}

	public abstract void onTransformChanged();
}
