package unnamed;

public class ResourceIds {

    // localized logo above the main menu, indexed by language (en, fr, de, it, es, ptbr)
    public static int[] logoImageIds = {47104, 47105, 47106, 47107, 47108, 47109};

}
