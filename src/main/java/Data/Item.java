/*
 * Menu item with ID, name, unit, price and image bytes; price starts at 0, and unit and image
 * start null until set.
 */
package Data;

public class Item {
	private String itemID, itemName, unit;
	private double price;
	private byte[] Image;

	public Item(String _itemId, String _itemName) {
		this.itemID = _itemId;
		this.itemName = _itemName;

	}

	public String getItemID() {
		return this.itemID;
	}

	public String getItemName() {
		return this.itemName;
	}

	public String getUnit() {
		return this.unit;
	}

	public double getPrice() {
		return this.price;
	}



	public void setUnit(String _unit) {
		this.unit = _unit;
	}

	public void setPrice(double _price) {
		this.price = _price;
	}

	/**
	 * Decodes Base64. On failure the exception is printed and the earlier image is kept, which is
	 * null if none was set.
	 */
	public void setImage(String Images) {
		try {
			Image = android.util.Base64.decode(Images, android.util.Base64.DEFAULT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public byte[] getImage() {
		return Image;
	}
}
