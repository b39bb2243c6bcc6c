/*
 * One-entry tables of image resource ids for the map view and its background.
 */
package unnamed;

public class ImageIds {
    public static int[] mapViewImageIds = {34817};
    public static int[] mapBackgroundImageIds = {59393};
}
