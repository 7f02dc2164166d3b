package zenritec.cloudphotoframe.getter_setter;

/**
 * One row of the frame picker: the frame's drawable resource id.
 */
public class BgList {
    private int img_id;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
