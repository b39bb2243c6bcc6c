package unnamed;

public class ImageIds {
    public static int[] idsA = {34817};
    public static int[] idsC = {59393};
}
