/*
 * Shows a menu as two lists: a column of group buttons and an item list for the currently selected
 * group. onCreate loads the groups through GlobalData, sets the layout and calls buildItemGroup.
 * buildItemGroup makes the first group current and then calls buildItem. Each click on a group
 * button sets GlobalData.listGroup's current group by ID and calls buildItem again, which replaces
 * the item adapter. Both adapters inflate their rows with the shared mInflater field, so it must
 * be assigned before any row is drawn.
 */
package sharemenu.net;

import Data.GlobalData;
import Data.GroupItem;
import Data.Item;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

public class Menu extends ListActivity {

	/**
	 * One item row: the display label joins the name and the formatted price, and the ID is kept
	 * separately for the row's second text view.
	 */
	private class RowData {
		protected byte[] mImage;
		protected String mItemName;
		protected String mItemID;

		RowData(byte[] image, String name, String ItemId, double price) {
			// The pattern drops decimals and groups thousands, so a price of 25000.0 becomes
			// "25,000" and 1234.6 rounds to "1,235"; the separator comes from the default locale.
			DecimalFormat myFormatter = new DecimalFormat("###,###");
			String output = myFormatter.format(price);
			mImage = image;
			// When GlobalData.lan is true the label is Japanese with the price in yen; otherwise
			// it is Vietnamese with the price in VND.
			if (GlobalData.lan)
				mItemName = name + "- 価格: " + output + " yen";
			else
				mItemName = name + "- Giá: " + output + " VND";
			mItemID = ItemId;
		}

		/**
		 * ArrayAdapter's text filter, enabled in buildItem, matches typed text against this
		 * string, so the ID is searchable as well as the name and price.
		 */
		@Override
		public String toString() {
			return mItemName + " " + mItemID;
		}
	}

	private class GroupRowData {
		protected String mGroup;
		protected String mGroupID;

		GroupRowData(String group, String groupId) {
			mGroup = group;
			mGroupID = groupId;
		}

		@Override
		public String toString() {
			// Name and ID are joined without a separator.
			return mGroup + mGroupID;
		}
	}

	GroupRowData grd;

	RowData rd;

	/**
	 * Rows for the item list, rebuilt from scratch on every buildItem call.
	 */
	private Vector<RowData> data;

	private Vector<GroupRowData> datagroup;

	/**
	 * Used by both adapters' getView; it is assigned in buildItemGroup and buildItem before any
	 * adapter is created.
	 */
	private LayoutInflater mInflater;

	public void buildItemGroup() {
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		datagroup = new Vector<GroupRowData>();
		for (int i = 0; i < GlobalData.listGroup.getListGroup().size(); i++) {
			try {
				GroupItem grp = GlobalData.listGroup.get(i);
				// The first group becomes current so that buildItem below has a group to read; an
				// empty group list leaves the current group unchanged.
				if (i == 0)
					GlobalData.listGroup.setCurGroup(grp);
				grd = new GroupRowData(grp.getGroupName(), grp.getGroupID());

			} catch (ParseException e) {
				e.printStackTrace();
				System.out.printf(e.toString());
			}
			datagroup.add(grd);
		}
		// This call must follow the loop, because it reads the current group set on the first
		// pass.
		buildItem();
		GroupAdapter adapter = new GroupAdapter(this, R.layout.listgroup,
				datagroup);
		ListView groups = (ListView) findViewById(R.id.listgroup);
		groups.setAdapter(adapter);

	}

	public void buildItem() {
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		data = new Vector<RowData>();
		// Items are read in the current group's own order, so the rows appear in that order.
		for (int i = 0; i < GlobalData.listGroup.getCurGroup().getList().size(); i++) {
			try {
				Item item = GlobalData.listGroup.getCurGroup().get(i);

				rd = new RowData(item.getImage(), item.getItemName(),
						item.getItemID(), item.getPrice());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}

		// A new adapter replaces the previous one, which is how a group click swaps the visible
		// items.
		CustomAdapter adapter = new CustomAdapter(this, R.layout.list,
				R.id.itemname, data);
		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
	}

	

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}

	/**
	 * Any exception from loading the groups or building the lists is reported as a short toast,
	 * and the screen stays as far as it was built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The Japanese title is set only when lan is true; otherwise the activity keeps its
			// declared title.
			if (GlobalData.lan)
				this.setTitle(R.string.app_order_jp);

			GlobalData.loadItemGroupByDomain();
			setContentView(R.layout.menu);
			buildItemGroup();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "There is no menu",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws item rows from R.layout.list, recycling views and caching view lookups in a ViewHolder
	 * stored in each row's tag.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Each view is looked up on first use and then cached, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private TextView tvitem = null;
			private TextView tvitemid = null;
			private ImageView image = null;
			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView gettitle() {
				if (tvitem == null) {
					tvitem = (TextView) mRow.findViewById(R.id.itemname);
				}
				return tvitem;
			}

			public TextView getdetail() {
				if (tvitemid == null) {
					tvitemid = (TextView) mRow.findViewById(R.id.itemid);
				}
				return tvitemid;
			}

			public ImageView getImage() {
				if (image == null)
					image = (ImageView) mRow.findViewById(R.id.img);
				return image;
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowData rowData = getItem(position);

			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			}

			// The holder is read from the tag in both cases, since a recycled convertView already
			// carries its own.
			holder = (ViewHolder) convertView.getTag();
			TextView itemname = holder.gettitle();
			itemname.setText(rowData.mItemName);

			TextView itemid = holder.getdetail();
			itemid.setText(rowData.mItemID);

			ImageView itemImage = holder.getImage();

			// Every branch sets an image, because a recycled row would otherwise keep the picture
			// of the row it last showed; missing or undecodable bytes fall back to the app icon.
			if (rowData.mImage != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(rowData.mImage, 0,
						rowData.mImage.length);
				if (bmp != null)
					itemImage.setImageBitmap(bmp);
				else
					itemImage.setImageResource(R.drawable.icon);
			} else
				itemImage.setImageResource(R.drawable.icon);
			return convertView;
		}
	}

	/**
	 * Draws each group as a button inflated from R.layout.listgroup.
	 */
	private class GroupAdapter extends ArrayAdapter<GroupRowData> {

		public GroupAdapter(Context context, int resource,
				List<GroupRowData> objects) {
			super(context, resource, objects);
		}

		private class ViewHolder {
			private Button btn = null;

			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public Button getGroup() {
				if (btn == null) {
					btn = (Button) mRow.findViewById(R.id.groupitem);
				}
				return btn;
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			GroupRowData rowData = getItem(position);

			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.listgroup, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			}

			holder = (ViewHolder) convertView.getTag();
			Button btn = holder.getGroup();
			btn.setText(rowData.mGroup);
			// the group ID is kept in the button's tag
			btn.setTag(rowData.mGroupID);
			// A fresh listener is attached on every bind, so a recycled button always acts for the
			// group it now shows.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ID is read from the first child of the button's parent, so the listgroup
					// layout must keep the button as child 0 of a LinearLayout.
					LinearLayout row = (LinearLayout) v.getParent();
					Button btnChild = (Button) row.getChildAt(0);
					String gr = btnChild.getTag().toString().trim();
					// The string overload selects the group by its trimmed ID, and buildItem then
					// rebuilds the item list for that group.
					GlobalData.listGroup.setCurGroup(gr);
					buildItem();

				}
			});

			return convertView;
		}
	}
}
