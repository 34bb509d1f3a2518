/*
 * Named menu group with its items. The item list starts null and must be given through setList
 * before get or getList is used, as GlobalData does while parsing groups.
 */
package Data;

import java.util.ArrayList;

public class GroupItem {

	private String GroupID, GroupName;
	ArrayList<Item> list;

	public GroupItem(String _groupId, String _groupName) {
		this.GroupID = _groupId;
		this.GroupName = _groupName;

	}

	public String getGroupID() {
		return this.GroupID;
	}

	public String getGroupName() {
		return this.GroupName;
	}

	public void setList(ArrayList<Item> _list) {
		this.list = _list;
	}

	public Item get(int index) {
		return this.list.get(index);
	}

	public ArrayList<Item> getList() {
		return this.list;
	}

}
