// Stand-in for me.littlecheesecake.croplayout.EditableImage (croplayout, not served): an image file
// with the boxes drawn on it; the first box is the one being edited.
package me.littlecheesecake.croplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import me.littlecheesecake.croplayout.model.ScalableBox;

public class EditableImage {
    private final String imagePath;
    private Bitmap bitmap;
    private List<ScalableBox> boxes = new ArrayList<>();

    public EditableImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** Decoded on first use; null when the file cannot be read. */
    public Bitmap getOriginalImage() {
        if (bitmap == null && imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    public int[] getActualSize() {
        Bitmap image = getOriginalImage();
        if (image != null) return new int[]{image.getWidth(), image.getHeight()};
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imagePath != null) BitmapFactory.decodeFile(imagePath, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public List<ScalableBox> getBoxes() {
        return boxes;
    }

    public void setBoxes(List<ScalableBox> boxes) {
        this.boxes = boxes == null ? new ArrayList<ScalableBox>() : boxes;
    }

    public ScalableBox getActiveBox() {
        return boxes.isEmpty() ? null : boxes.get(0);
    }
}
