/*
 * Plain data holder for one panel entry: its name, id and image.
 */
package calmevex.luck;

import android.graphics.Bitmap;

public class PanelItem {
    public String name;
    public int id;
    public Bitmap bitmap;
}
