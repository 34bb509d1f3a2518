/*
 * Holds shops in the order they were added; find scans them from the front and returns the first
 * with an equal ShopID, or null when none matches.
 */
package Data;

import java.util.ArrayList;

public class ListShop {
	private ArrayList<Shop> list;

	public ListShop() {
		this.list = new ArrayList<Shop>();
	}

	public void addShop(Shop shop) {
		this.list.add(shop);
	}

	public int Length() {
		return this.list.size();
	}

	public Shop GetObject(int index) {
		return this.list.get(index);
	}

	public Shop find(String ShopID) {
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i).getShopID().equals(ShopID)) {
				return this.list.get(i);
			}
		}
		return null;
	}
}
