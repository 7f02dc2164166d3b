package zenritec.cloudphotoframe;

/**
 * Told which frame the user tapped in the frame picker: the frame's drawable resource id.
 */
public interface BgItemClickListener {
    void onBgItemClick(int drawableId);
}
