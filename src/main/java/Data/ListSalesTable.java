/*
 * Holds orders in one list with at most one entry per SalesID when added through add, plus a
 * current-order pointer. Lookups scan the list and call equals on each stored ID, so stored orders
 * must have non-null SalesID and DeskID. GlobalData replaces the whole object on reload and calls
 * the delete methods only after the server accepts the change.
 */
package Data;

import java.util.ArrayList;

public class ListSalesTable {
	public SalesTable currSalesTable;
	public ArrayList<SalesTable> listSalesTable;

	public ListSalesTable() {
		if (this.listSalesTable == null) {
			this.listSalesTable = new ArrayList<SalesTable>();
		}
	}

	/**
	 * Replaces the first order with the same SalesID in its existing position; otherwise appends,
	 * so the size grows only for new IDs.
	 */
	public void add(SalesTable st) {
		if (this.listSalesTable == null) {
			this.listSalesTable = new ArrayList<SalesTable>();
		}
		for (int i = 0; i < this.listSalesTable.size(); i++) {
			if (this.listSalesTable.get(i).getSalesID().equals(st.getSalesID())) {
				this.listSalesTable.set(i, st);
				return;
			}
		}

		this.listSalesTable.add(st);
	}

	public ArrayList<SalesTable> getListSalesTable() {
		return this.listSalesTable;
	}

	public void setCurrSalesTable(SalesTable st) {
		this.currSalesTable = st;
	}

	public SalesTable getCurrSalesTable() {
		return this.currSalesTable;
	}

	/**
	 * Scans the whole list without stopping, so with duplicate IDs the last match becomes current;
	 * with no match the current order is unchanged.
	 */
	public void moveCurrSalesTable(String SalesID) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					currSalesTable = this.listSalesTable.get(i);
				}
			}
		}

	}

	/**
	 * Same scan as moveCurrSalesTable: each match gets the pay flag and becomes current, so the
	 * last match ends up current.
	 */
	public void UpdatePayment(String SalesID, boolean pay) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					currSalesTable = this.listSalesTable.get(i);
					currSalesTable.setPayed(pay);
				}
			}
		}

	}

	/**
	 * Always returns a new list, empty when no order has that desk ID; changing it does not change
	 * the stored orders.
	 */
	public ArrayList<SalesTable> getListOrder(String DeskId) {
		ArrayList<SalesTable> list = new ArrayList<SalesTable>();
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getDeskID().equals(DeskId)) {
					list.add(this.listSalesTable.get(i));
				}
			}
			return list;
		} else {
			return list;
		}

	}

	/**
	 * Removes only the first order with a matching SalesID.
	 */
	public void DeleteOrder(String SalesID) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					this.listSalesTable.remove(i);
					break;
				}
			}

		}
	}

	public SalesTable getOrder(String SalesID) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					return this.listSalesTable.get(i);
					
				}
			}

		}
		return null;
	}

	/**
	 * Removes the first line with the item ID from the first matching order that has it, then
	 * stops. If no order matches, nothing changes.
	 */
	public void DeleteLine(String SalesID, String ItemID) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					for (int j = 0; j < this.listSalesTable.get(i).getList()
							.size(); j++) {
						if (this.listSalesTable.get(i).getList().get(j)
								.getItemID().equals(ItemID)) {
							this.listSalesTable.get(i).getList().remove(j);
							return;
						}
					}
				}
			}

		}
	}

	/**
	 * Returns the first matching line from the first matching order, or null.
	 */
	public SalesLine getLine(String SalesID, String ItemID) {
		if (this.listSalesTable != null) {
			for (int i = 0; i < this.listSalesTable.size(); i++) {
				if (this.listSalesTable.get(i).getSalesID().equals(SalesID)) {
					for (int j = 0; j < this.listSalesTable.get(i).getList()
							.size(); j++) {
						if (this.listSalesTable.get(i).getList().get(j)
								.getItemID().equals(ItemID)) {
							return this.listSalesTable.get(i).getList().get(j);
						}
					}
				}
			}

		}
		return null;
	}

}
