/*
 * Pairs an item ID with image bytes decoded from Base64 when built, so invalid input throws from
 * the constructor.
 */
package Data;

public class ImageItem {
	private String itemID;
	private byte[] image;

	public ImageItem(String _itemId, String _image) {
		this.itemID = _itemId;
		image = android.util.Base64.decode(_image, android.util.Base64.DEFAULT);
	}

	public String getItemId() {
		return itemID;
	}

	public byte[] getImage() {
		return image;
	}

}
