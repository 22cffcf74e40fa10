package slider;

/**
 * Stand-in for the image slider library's slide (not served): a picture address and its title.
 */
public class SlideItem {

    public final String imageUrl;
    public final String title;

    public SlideItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
