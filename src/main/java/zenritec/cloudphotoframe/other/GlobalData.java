package zenritec.cloudphotoframe.other;

import java.util.ArrayList;

public class GlobalData {
    /** The photos on the edit canvas. */
    public static ArrayList<EditItem> editItems = new ArrayList<>();
    /** The text fonts, files in the assets folder "style/". */
    public static String[] fontFiles = {"DejaVuSans.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSansMono.ttf"};
}
