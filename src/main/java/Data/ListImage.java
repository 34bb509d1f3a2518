/*
 * Stores decoded item images and returns the bytes of the first entry whose item ID matches, or
 * null if none does.
 */
package Data;

import java.util.ArrayList;

public class ListImage {
	private ArrayList<ImageItem> list;

	public ListImage() {
		if (this.list == null) {
			this.list = new ArrayList<ImageItem>();
		}
	}

	public byte[] getImage(String itemId) {
		if (this.list != null) {
			for (int i = 0; i < this.list.size(); i++) {
				if (this.list.get(i).getItemId().equals(itemId)) {
					return this.list.get(i).getImage();
				}
			}
		}
		return null;
	}

	public void addImage(ImageItem imgItem) {
		this.list.add(imgItem);
	}
}
