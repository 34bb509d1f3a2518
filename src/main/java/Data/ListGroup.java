/*
 * Keeps menu groups in load order with an optional current group; lookupItem searches the items of
 * every group.
 */
package Data;

import java.util.ArrayList;

public class ListGroup {
	private ArrayList<GroupItem> list;
	private GroupItem curGroup;

	public ListGroup() {
		if (this.list == null) {
			this.list = new ArrayList<GroupItem>();
		}
	}

	public ArrayList<GroupItem> getListGroup() {
		return this.list;
	}

	public GroupItem get(int index) {
		return this.list.get(index);
	}

	/**
	 * Takes the first group whose ID matches; with no match the previous current group stays.
	 */
	public void setCurGroup(String GroupID) {
		if (this.list != null) {
			for (int i = 0; i < this.list.size(); i++) {
				if (this.list.get(i).getGroupID().equals(GroupID)) {
					this.curGroup = this.list.get(i);
					break;
				}
			}
		}
	}
	public void setCurGroup(GroupItem grp) {
		this.curGroup = grp;

	}
	public GroupItem getCurGroup() {
		return this.curGroup;
	}

	public void addGroup(GroupItem group) {
		this.list.add(group);
	}

	/**
	 * Scans groups in order and returns the first item with a matching ID, so an ID repeated
	 * across groups resolves to the earlier group; returns null if none matches. Every group needs
	 * a non-null list.
	 */
	public Item lookupItem(String ItemId) {
		Item item = null;
		for (int i = 0; i < this.list.size(); i++) {
			GroupItem grp = this.list.get(i);
			for (int j = 0; j < grp.getList().size(); j++) {
				item = grp.getList().get(j);
				if (item.getItemID().equals(ItemId)) {
					return item;
				}
			}
		}
		return null;
	}
}
