/*
 * Holds parsed headline images as a list and hands them out in rotation. The first nextPhoto call
 * picks a random start, and later calls advance one position and wrap, with an empty placeholder
 * returned when nothing is available.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class HeadlinePhotoData extends ArrayList<HeadlinePhotoData.HeadlinePhoto> implements Serializable {
    private static final long serialVersionUID = -835108121642485013L;
    public static int MAX_COUNT = 5;
    /**
     * -1 means no photo has been served yet, which triggers the random start.
     */
    private int index = -1;
    public int blurRadius = -1;
    private Random random;

    public static class HeadlinePhoto {
        public String id;
        public String url;
        @Deprecated
        public String blurredUrl;
        int blurRadius;

        public HeadlinePhoto() {

        }

        public HeadlinePhoto(Node imgNode) {
            id = imgNode.getAttributeWithName("Id");
            url = imgNode.getTextForChild("Url");
            blurredUrl = imgNode.getTextForChild("BlurredUrl");
            blurRadius = imgNode.getIntChildWithName("BlurRadius", 8);
        }
    }

    public HeadlinePhotoData(Node photosNode) {
        // Capacity is presized to the number of Image children.
        super(photosNode.countChildrenWithName("Image"));
        // The list-level radius defaults to -1 when absent, while each photo's own radius defaults
        // to 8.
        blurRadius = photosNode.getIntChildWithName("BlurRadius", -1);

        for (Node n : photosNode.getChildrenWithName("Image")) {
            super.add(new HeadlinePhoto(n));
        }

        random = new Random(System.currentTimeMillis());
    }

    public HeadlinePhoto nextPhoto() {
        // start at a random photo the first time
        if (index == -1) {
            // Math.max keeps the bound at least 1, since Random.nextInt(0) throws; with an empty
            // list index becomes 0.
            int max = (int) Math.max(1, this.size());
            index = random.nextInt(max);
        }

        // This catches the empty list: index 0 is not below size 0, so a blank photo is returned.
        if (index >= this.size())
            return new HeadlinePhoto();

        HeadlinePhoto p = this.get(index);
        index++;
        // Wraps the cursor: with 3 photos, index 2 becomes 3 and then 3 % 3 = 0.
        index = index % this.size();

        return p == null ? new HeadlinePhoto() : p;
    }
}
