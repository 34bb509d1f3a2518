/*
 * Holds one order line (item, unit, quantity, previous quantity, price, data area) and converts it
 * to and from an org.json object. The JSON keys match the field names exactly, so buildJson output
 * can be fed back to loadJSONArray. SalesTable creates, merges and serialises these lines.
 */
package Data;

import org.json.JSONObject;

public class SalesLine {
	private int lineID = 0;
	private String itemID;
	private String itemName;
	private String comment;
	private String unit; 
	private double qty; 
	/**
	 * Starts at zero and changes only through setOldQty or loading JSON; it is sent next to qty as
	 * a separate value.
	 */
	private double oldqty = 0; 
	private double price; 
	private String DataAreaID;
	
	
	public int getID(){
		return lineID;
	}
	
	public void setID(int _ID)
	{
		lineID = _ID;
	}
	
	public String getItemID(){
		return itemID;
	}
	
	public String getItemName(){
		return itemName;
	}
	
	public void setItemID(String _itemId)
	{
		itemID = _itemId;
	}
	
	public String getComment(){
		return comment;
	}
	
	public void setComment(String _comment){
		comment = _comment;
	}
	
	public void setItemName(String _itemName){
		itemName = _itemName;
	}
	
	public void setUnit(String _unit){
		unit = _unit;
	}
	
	public void setQty(double _qty){
		qty = _qty;
	}
	
	public void setOldQty(double _oldqty){
		oldqty = _oldqty;
	}
	
	public void setPrice(double _price){
		price = _price;
	}
	
	public void setDataAreaID(String _DataAreaID){
		DataAreaID = _DataAreaID;
	}
	
	public String getUnit(){
		return unit;
	}
	
	public double getQty(){
		return qty;
	}
	
	public double getOldQty(){
		return oldqty;
	}
	
	public double getPrice(){
		return price;
	}
	
	public String getDataAreaID(){
		return DataAreaID;
	}

	public JSONObject buildJson() {
		JSONObject jsonObj = null;
		try{
			jsonObj = new JSONObject();
			jsonObj.put("lineID", lineID);
			jsonObj.put("itemID", itemID);
			jsonObj.put("itemName", itemName);
			// org.json drops a key whose value is null, so a line with no comment is sent without
			// a comment key; loadJSONArray accepts that through optString.
			jsonObj.put("comment", comment);
			jsonObj.put("unit", unit);
			jsonObj.put("qty", qty);
			jsonObj.put("oldqty", oldqty);
			jsonObj.put("price", price);
			jsonObj.put("DataAreaID", DataAreaID);
		}catch(Exception ex){
			System.out.println(ex.getMessage());
			// Callers get null, not a partly filled object, when any put throws.
			jsonObj = null;
		}
		return jsonObj;
	}
	
	
	public void loadJSONArray(JSONObject json_item) {
		try{
			    // Fields are assigned in order, so a missing required key stops the load part way:
			    // earlier fields hold the new values, later ones keep their old ones, and the
			    // caller is not told.
			    lineID = json_item.getInt("lineID");	
			    itemID = json_item.getString("itemID");	
			    itemName = json_item.getString("itemName");
			    comment = json_item.optString("comment", null);
			    unit = json_item.getString("unit");
			    qty = json_item.getDouble("qty");
			    oldqty = json_item.getDouble("oldqty");
			    price = json_item.getDouble("price");
			    DataAreaID = json_item.getString("DataAreaID");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
}
